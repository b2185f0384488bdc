/*
 * A bottom-anchored comment input dialog lets the user type text, insert @-mentions picked from a
 * followed-user list fetched over HTTP, and pass the text and the chosen user ids to an
 * OnSendListener. When the text ends with "@", a list panel is added above the input row, and
 * choosing an entry appends that user's name and records the user's id. sendShow registers a
 * global layout listener on the host activity's decor view; that listener dismisses the dialog
 * when the soft keyboard goes from shown to hidden. dismiss clears the text and ids, removes that
 * listener and hides the keyboard. The constructors cast the Context to Activity, so the Context
 * must be an Activity.
 */
package com.dalvanix.tower.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.AboutPopAdpater;
import com.dalvanix.tower.base.BaseDialog;
import com.dalvanix.tower.bean.AboutPopBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.ArrayList;

public class SendCommentDialog extends BaseDialog {

    private Activity activity;

    /**
     * Full screen height, read once at construction; the layout listener compares the visible
     * window frame against it to tell whether the keyboard is up.
     */
    private int screenHeight;

    private EditText commentEditText;
    private ImageView sendTextView;

    private OnSendListener onSendListener;

    private InputMethodManager inputMethodManager;

    /**
     * Last keyboard state seen by the layout listener; only a change from true to false triggers
     * dismiss.
     */
    private boolean mIsSoftKeyboardShowing;

    private DialogInterface.OnDismissListener onDismissListener;

    private AboutPopAdpater aboutPopAdpater;

    /**
     * This list is shared with every adapter built in initAboutView; getAboutData clears and
     * refills it in place, and the adapter shows the new rows after notifyDataSetChanged.
     */
    private ArrayList<AboutPopBean> aboutPopBeans = new ArrayList<>();

    /**
     * User ids picked from the mention panel, in the order picked; the send listener receives this
     * same list object, and dismiss clears it right after send returns.
     */
    private ArrayList<String> ids = new ArrayList<>();

    private RelativeLayout softLiner;

    private LinearLayout send_linear;

    private View contentView;

    /**
     * True while the mention panel is attached to softLiner; it stops a second inflate when
     * further edits still leave the text ending in "@".
     */
    private boolean isAddAboutView;

    /**
     * Set by the text watcher to true when the field holds text and false when it is empty; the
     * send button ignores taps while it is false.
     */
    private boolean isEmpty;

    @Override
    protected void onTouchOutside() {
        // Hides the keyboard using the input field's window token, then dismiss runs the full
        // cleanup.
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        this.dismiss();
    }


    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        super.setOnDismissListener(onDismissListener);
    }

    public SendCommentDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * Holds the same Activity as activity; both are assigned from the constructor's Context
     * argument.
     */
    private Activity context;

    /**
     * Casts the Context to Activity before init, so passing any other Context throws
     * ClassCastException.
     */
    public SendCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = (Activity) context;
        init(context);

    }

    /**
     * Finds the views, wires the send button, text watcher and "@" button, requests focus, then
     * sizes the window to full width with wrapped height, pinned to the bottom with a light dim
     * behind it.
     */
    private void init(Context context) {
        activity = (Activity) context;
        screenHeight = MyUtils.getScreenHeight(context);
        mIsSoftKeyboardShowing = false;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_send_comment);
        commentEditText = this.findViewById(R.id.edit_send_comment);
        sendTextView = this.findViewById(R.id.txt_send_comment);
        softLiner = this.findViewById(R.id.softLiner);
        send_linear = this.findViewById(R.id.send_linear);
        // Taps that reach the softLiner container itself close the dialog.
        softLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendCommentDialog.this.dismiss();
            }
        });
        sendTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until the watcher has seen non-empty text; the content check
                // below then tests the current text again.
                if (!isEmpty) {
                    return;
                }
                if (TextUtils.isEmpty(commentEditText.getText().toString())) {
                    ToastUtils.showToast("发送内容不能为空");
                } else {
                    // The listener runs before dismiss, so it reads the text and ids before they
                    // are cleared; with no listener set, the tap does nothing and the dialog stays
                    // open.
                    if (onSendListener != null) {
                        onSendListener.send(commentEditText.getText().toString(), ids);
                        SendCommentDialog.this.dismiss();
                    }
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The mention panel stays only while the text ends with "@": typing "hi @" adds
                // it, and typing "a" to get "hi @a" removes it and resets the flag.
                if (!s.toString().endsWith("@")) {
                    softLiner.removeView(contentView);
                    softLiner.setBackground(null);
                    isAddAboutView = false;
                } else {
                    if (!isAddAboutView) {
                        // A new panel is inflated each time it reappears, so initAboutView builds
                        // a fresh adapter and fetches the list again.
                        contentView = LayoutInflater.from(context).inflate(R.layout.popu_list, null);
                        RelativeLayout.LayoutParams aa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Positions the panel directly above the send_linear input row inside
                        // softLiner.
                        aa.addRule(RelativeLayout.ABOVE, R.id.send_linear);
                        softLiner.addView(contentView, aa);
                        softLiner.setBackgroundResource(R.drawable.send_about_shape);
                        isAddAboutView = true;
                        initAboutView(contentView);
                    }
                }
                // Runs on every edit to keep isEmpty and the send icon in step with the text.
                if (TextUtils.isEmpty(s.toString())) {
                    isEmpty = false;
                    sendTextView.setImageResource(R.mipmap.send_message);
                } else {
                    isEmpty = true;
                    sendTextView.setImageResource(R.mipmap.send_message_ok);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(R.id.about_sb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "@" triggers the text watcher, which opens the mention panel; the
                // cursor is then moved to the end.
                commentEditText.setText(commentEditText.getText().toString() + "@");
                commentEditText.setSelection(commentEditText.getText().length());
            }
        });

        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.height = (int) ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = (int) ViewGroup.LayoutParams.MATCH_PARENT;

        Window window = getWindow();
        windowParams.dimAmount = 0.1f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(windowParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sets up the panel's list with a new adapter over aboutPopBeans and starts the fetch that
     * fills it.
     */
    private void initAboutView(View contentView) {
        RecyclerView popup_recycler = contentView.findViewById(R.id.popup_recycler);
        popup_recycler.setLayoutManager(new LinearLayoutManager(this.context));
        aboutPopAdpater = new AboutPopAdpater(R.layout.itme_popup_about, aboutPopBeans);
        popup_recycler.setAdapter(aboutPopAdpater);
        aboutPopAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes aboutPopBeans directly, since that list backs the adapter.
                AboutPopBean aboutPopBean = aboutPopBeans.get(position);
                // If the picked user id is already in ids, a toast is shown and the panel closes
                // without changing the text or ids.
                for (String a : ids) {
                    if (a.equals(aboutPopBean.getUser_id())) {
                        ToastUtils.showToast("已经添加过了");
                        softLiner.removeView(SendCommentDialog.this.contentView);
                        softLiner.setBackground(null);
                        isAddAboutView = false;
                        return;
                    }
                }
                // Appends the name right after the trailing "@", e.g. "hi @" plus "Ann" gives "hi
                // @Ann"; because the text no longer ends with "@", the watcher also removes the
                // panel.
                commentEditText.setText(commentEditText.getText() + aboutPopBean.getUser_name());
                ids.add(aboutPopBean.getUser_id());
                commentEditText.setSelection(commentEditText.getText().length());
                softLiner.removeView(SendCommentDialog.this.contentView);
                softLiner.setBackground(null);
                isAddAboutView = false;
            }
        });
        getAboutData();
    }


    /**
     * Sends a GET to /follow/user and maps each entry of the "users" array to a bean with fields
     * headUrl, nickname and id, replacing any earlier results.
     */
    private void getAboutData() {
        TowerHttpUtils.Get("/follow/user").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String strJson) {
                MyLog.i("dddd", "/follow/user : " + strJson);
                JSONObject jsonObject = JSON.parseObject(strJson);
                boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
                JSONArray jsonArray = jsonObject.getJSONArray("users");
                aboutPopBeans.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AboutPopBean aboutPopBean = new AboutPopBean();
                    aboutPopBean.setUser_head(object.getString("headUrl"));
                    aboutPopBean.setUser_name(object.getString("nickname"));
                    aboutPopBean.setUser_id(object.getString("id"));
                    aboutPopBeans.add(aboutPopBean);
                }
                aboutPopAdpater.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing the text first fires the watcher, which removes any mention panel and resets
        // isEmpty and the send icon.
        commentEditText.setText("");
        ids.clear();
        // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        // Reset so the next sendShow starts from the hidden state and does not dismiss on its
        // first layout pass.
        mIsSoftKeyboardShowing = false;
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * Computes the visible height as r.bottom minus r.top and treats the keyboard as shown when
     * more than a third of the screen is covered. For example, with screenHeight 1920, a visible
     * height of 1000 leaves 920 covered, which is more than 640, so the keyboard counts as shown;
     * a visible height of 1800 leaves 120, so it counts as hidden. Only a change from shown to
     * hidden dismisses the dialog.
     */
    ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            boolean isShowing = screenHeight - visibleHeight > screenHeight / 3;

            if (mIsSoftKeyboardShowing && !isShowing) {
                //从显示到隐藏的临界点
                mIsSoftKeyboardShowing = isShowing;
                if (!isShowing) {
                    dismiss();
                }
            } else if (!mIsSoftKeyboardShowing && isShowing) {
                //从隐藏到显示的临界点
                mIsSoftKeyboardShowing = isShowing;
            }


        }
    };

    /**
     * Replaces any earlier send listener, registers the keyboard watcher, forces the soft keyboard
     * open and shows the dialog.
     */
    public void sendShow(OnSendListener onSendListener) {
        if (this.onSendListener != null) {
            this.onSendListener = null;
        }
        this.onSendListener = onSendListener;

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
        inputMethodManager.showSoftInput(context.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        super.show();
    }


    /**
     * Receives the entered text and the ids of users mentioned through the panel.
     */
    public interface OnSendListener {
        void send(String content, ArrayList<String> ids);
    }

}
