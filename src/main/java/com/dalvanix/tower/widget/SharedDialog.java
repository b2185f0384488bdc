/*
 * A bottom sheet dialog offers share targets and content actions. Each tapped row closes the
 * dialog and calls its own optional listener; when that listener is null, the tap only closes the
 * dialog. Callers hide or show individual rows after construction through the dismiss and show
 * methods. Only the two public constructors run init, which sets the layout and wires the rows.
 */
package com.dalvanix.tower.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvanix.tower.R;

public class SharedDialog extends Dialog {
    private LinearLayout create_picture;
    private LinearLayout content_inform;
    private LinearLayout pull_block;
    private LinearLayout copy_link;
    private LinearLayout content_delete;
    private LinearLayout content_share;
    private LinearLayout confirm_need;
    private OnShardDialogListener onShardDialogListener;
    private OnSharDialogDeleteListener onSharDialogDeleteListener;
    private OnShareWeiXinFriendListener onShareWeiXinFriendListener;
    private OnShareWeiXinTimeLineListener onShareWeiXinTimeLineListener;
    private OnShareQQListener onShareQQListener;
    private OnShareQzoneListener onShareQzoneListener;
    private OnShareConfirmNeedListener onShareConfirmNeedListener;

    private String contentId;

    private OnShareCodeListener onShareCodeListener;

    private Context context;

    /**
     * Uses the R.style.Dialog theme.
     */
    public SharedDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public SharedDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void setOnShareCodeListener(OnShareCodeListener onShareCodeListener) {
        this.onShareCodeListener = onShareCodeListener;
    }

    /**
     * This constructor skips init, so no layout is set, no rows are wired and the row fields stay
     * null.
     */
    protected SharedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setOnShardDialogListener(OnShardDialogListener onShardDialogListener) {
        this.onShardDialogListener = onShardDialogListener;
    }

    public void setOnSharDialogDeleteListener(OnSharDialogDeleteListener onSharDialogDeleteListener) {
        this.onSharDialogDeleteListener = onSharDialogDeleteListener;
    }

    public void setOnShareWeiXinFriendListener(OnShareWeiXinFriendListener onShareWeiXinFriendListener) {
        this.onShareWeiXinFriendListener = onShareWeiXinFriendListener;
    }

    public void setOnShareWeiXinTimeLineListener(OnShareWeiXinTimeLineListener onShareWeiXinTimeLineListener) {
        this.onShareWeiXinTimeLineListener = onShareWeiXinTimeLineListener;
    }

    public void setOnShareQQListener(OnShareQQListener onShareQQListener) {
        this.onShareQQListener = onShareQQListener;
    }

    public void setOnShareQzoneListener(OnShareQzoneListener onShareQzoneListener) {
        this.onShareQzoneListener = onShareQzoneListener;
    }

    public void setOnShareConfirmNeedListener(OnShareConfirmNeedListener onShareConfirmNeedListener) {
        this.onShareConfirmNeedListener = onShareConfirmNeedListener;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Sets the layout and wires the rows, then makes the window full width with wrapped height,
     * pinned to the bottom, using the Dialog_Animation style.
     */
    private void init(Context context) {
        this.context = context;
        this.setContentView(R.layout.dialog_shared_video);
        initView();
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.height = (int) ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = (int) ViewGroup.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(windowParams);
        window.setWindowAnimations(R.style.Dialog_Animation);
    }


    /**
     * Like the other hide methods, this dereferences a field assigned in initView, so it depends
     * on a dialog built by a public constructor.
     */
    public void dismissCreatePicture() {
        create_picture.setVisibility(View.GONE);
    }

    public void dismissPullBlock() {
        pull_block.setVisibility(View.GONE);
    }


    public void dimissContentInform() {
        content_inform.setVisibility(View.GONE);
    }

    public void dimssCopyLink() {
        copy_link.setVisibility(View.GONE);
    }

    private void initView() {

        // Uses cancel rather than dismiss, so any cancel listener fires for this row; the action
        // rows call dismiss and do not fire it.
        findViewById(R.id.share_cancel_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });


        findViewById(R.id.shared_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs; most rows use this order.
                dismiss();
                if (onShareWeiXinFriendListener != null) {
                    onShareWeiXinFriendListener.OnShareWeiXinFriend();
                }
            }
        });

        findViewById(R.id.shared_wechat_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onShareWeiXinTimeLineListener != null) {
                    onShareWeiXinTimeLineListener.OnShareWeiXinTimeLine();
                }
            }
        });



        findViewById(R.id.shard_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, QQ calls its listener before dismissing.
                if (onShareQQListener != null) {
                    onShareQQListener.OnShareQQ();
                }
                dismiss();
            }
        });
        findViewById(R.id.shard_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onShareQzoneListener != null) {
                    onShareQzoneListener.OnShareQzone();
                }
            }
        });


        // The pull_block, content_inform, copy_link and download_video rows all report to the
        // single OnShardDialogListener, so one implementation handles all four.
        pull_block = this.findViewById(R.id.pull_block);
        pull_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onShardDialogListener != null) {
                    onShardDialogListener.OnPullBlock();
                }
            }
        });
        content_inform = this.findViewById(R.id.content_inform);
        content_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onShardDialogListener != null) {
                    onShardDialogListener.OnContentInform();
                }
            }
        });

        copy_link = this.findViewById(R.id.copy_link);
        copy_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onShardDialogListener != null) {
                    onShardDialogListener.OnCopyLink();
                }
            }
        });
        // The create_picture field is bound to the download_video view, and its tap calls
        // OnCreatePicture.
        create_picture = this.findViewById(R.id.download_video);
        create_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onShardDialogListener != null) {
                    onShardDialogListener.OnCreatePicture();
                }
            }
        });

        // Delete has its own listener, separate from the four rows reported through
        // OnShardDialogListener.
        content_delete = this.findViewById(R.id.content_delete);
        content_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSharDialogDeleteListener != null) {
                    onSharDialogDeleteListener.OnContentDelete();
                }
            }
        });

        content_share = this.findViewById(R.id.content_share);
        content_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onShareCodeListener != null) {
                    onShareCodeListener.OnSHareCode();
                }
            }
        });
        confirm_need = this.findViewById(R.id.confirm_need);
        confirm_need.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (
                        onShareConfirmNeedListener != null) {
                    onShareConfirmNeedListener.OnShareConfirmNeed();
                }
            }
        });
    }

    public void dismissDelete() {
        content_delete.setVisibility(View.GONE);
    }

    /**
     * 显示分享二维码
     */
    public void showContentShare() {
        // Shows the row, and does nothing when the field is null.
        if (content_share != null)
            content_share.setVisibility(View.VISIBLE);
    }

    /**
     * 我需要
     */
    public void showConfirmNeed() {
        if (confirm_need != null) {
            confirm_need.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Callbacks for the four rows bound in initView; none takes arguments, so the caller tracks
     * which item the dialog is acting on.
     */
    public interface OnShardDialogListener {
        void OnCreatePicture();

        void OnContentInform();

        void OnPullBlock();

        void OnCopyLink();

    }

    /**
     * Each single-method interface below pairs with one row and one setter, and its method takes
     * no arguments.
     */
    public interface OnSharDialogDeleteListener {
        void OnContentDelete();
    }

    public interface OnShareWeiXinFriendListener {
        void OnShareWeiXinFriend();
    }

    public interface OnShareWeiXinTimeLineListener {
        void OnShareWeiXinTimeLine();
    }

    public interface OnShareQQListener {
        void OnShareQQ();
    }

    public interface OnShareQzoneListener {
        void OnShareQzone();
    }

    public interface OnShareConfirmNeedListener {
        void OnShareConfirmNeed();
    }

    public interface OnShareCodeListener {
        void OnSHareCode();
    }

}
