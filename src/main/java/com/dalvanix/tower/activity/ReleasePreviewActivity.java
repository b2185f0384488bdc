/*
 * Shows a preview of media chosen for a post: either a swipeable pager of images or a looping
 * video drawn on a TextureView, depending on which intent extras were sent. The format extra
 * decides what the delete button does: 2 deletes a picture and 1 deletes the video. setFinishData
 * hands the outcome back to the caller on every exit: the back arrow, system back, deleting the
 * last picture or deleting the video. The IjkMediaPlayer is created only once the texture surface
 * exists, is paused and resumed with the activity, and is released in onDestroy.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.PreviewPagerAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import java.io.IOException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

//预览待发布的图片或视频
public class ReleasePreviewActivity extends BaseActivity {
    private TextureView video_preView;
    /**
     * Null until the texture surface is ready and the data source is accepted; each lifecycle
     * method checks it before use.
     */
    private IMediaPlayer mediaPlayer;
    private String videoUrl;
    private RelativeLayout release_preview_title;
    private PreviewPagerAdapter adapter;
    private ViewPager pic_viewpager;
    /**
     * Replaced in onCreate by the intent's list, which may be null in video mode. The pager
     * adapter is built on this same list object, and its size drives the page counter and the
     * finish-on-empty check.
     */
    private ArrayList<ImageItem> data = new ArrayList<>();
    private TextView pic_count;
    /**
     * 2 means images and 1 means video; any other value makes the delete button and setFinishData
     * do nothing.
     */
    private int format;
    private Uri videouri;
    /**
     * Set only by deleteVideo and sent back as is_delete.
     */
    private boolean isDelete;
    private BaseCircleDialog dialog;
    /**
     * Starts at the page passed in the intent and is kept on the visible page by onPageSelected,
     * so a delete hits the page on screen.
     */
    private int index;
    private AssetFileDescriptor assetfile;
    /**
     * Wraps the TextureView's SurfaceTexture for the player and is released when that texture is
     * destroyed.
     */
    private Surface videoSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_release_preview);
        // The extras are read before initView because initView uses data and index to build the
        // pager.
        videoUrl = getIntent().getStringExtra("videoUrl");
        index = getIntent().getIntExtra("index", 0);
        data = getIntent().getParcelableArrayListExtra("data");
        format = getIntent().getIntExtra("format", 0);
        MyLog.i("dddd", "format : " + format);
        initView();
    }

    private void initView() {
        release_preview_title = findViewById(R.id.release_preview_title);
        video_preView = findViewById(R.id.video_preView);
        video_preView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // This callback fires only after the view is laid out, so pic_viewpager, which is
                // assigned later in initView, is already set. Video mode hides the pager.
                if (videoUrl != null) {
                    pic_viewpager.setVisibility(View.GONE);
                    mediaPlayer = new IjkMediaPlayer();
                    // If the URL is rejected, the player is released and nulled, so the lifecycle
                    // methods skip it.
                    try {
                        mediaPlayer.setDataSource(videoUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        Toast.makeText(ReleasePreviewActivity.this, "加载出错", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mediaPlayer.setLooping(true);
                    videoSurface = new Surface(surface);
                    mediaPlayer.setSurface(videoSurface);
                    // Preparation is asynchronous, so playback begins in onPrepared rather than
                    // here.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                            MyLog.i("dddd", "加载出错");
                            return false;
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            iMediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int i2, int h2) {
                            MyLog.i("dddd", "w  : " + w + " h : " + h);

                            // Fills the screen width and scales the height by the video's aspect
                            // ratio. For example, a 1280x720 video on a 1080-pixel-wide screen
                            // gives 720 * (1080 / 1280) = 607 after truncation.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video_preView.getLayoutParams();
                            params.width = MyUtils.getScreenWidth(ReleasePreviewActivity.this);
                            params.height = (int) (h * ((float) MyUtils.getScreenWidth(ReleasePreviewActivity.this) / w));
                            video_preView.setLayoutParams(params);

                        }
                    });
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released so it stops drawing into
                // it. Returning true lets the TextureView release the SurfaceTexture itself.
                if (mediaPlayer != null)
                    mediaPlayer.setSurface(null);
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) release_preview_title.getLayoutParams(); //取标题栏当前的布局参数
        // Pushes the title bar below the status bar by the height stored under status_h, or by 0
        // if none was stored.
        linearParams.setMargins(0, SPUtils.getInstance().getInt("status_h", 0), 0, 0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the caller receives it.
                setFinishData();
                ReleasePreviewActivity.this.finish();
            }
        });
        pic_viewpager = findViewById(R.id.pic_viewpager);
        pic_count = findViewById(R.id.pic_count);
        findViewById(R.id.pic_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (format == 2)
                    confirmDelete("确定删除这张照片？");
                else if (format == 1)
                    confirmDelete("确定删除此视频？");
            }
        });
        pic_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MyLog.i("dddd", "postion : " + position);
                MyLog.i("dddd", "offset : " + positionOffset);
                MyLog.i("dddd", "offsetPixels : " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index on the visible page so deletePic removes that page.
                index = position;
                pic_count.setText((position + 1) + "/" + data.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // In picture mode, hides the video view and opens on the page passed in. The counter is
        // 1-based, so index 0 of 3 reads 1/3.
        if (data != null) {
            video_preView.setVisibility(View.GONE);
            adapter = new PreviewPagerAdapter(this, data);
            pic_viewpager.setAdapter(adapter);
            pic_viewpager.setCurrentItem(index);
            pic_count.setText((index + 1) + "/" + data.size());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes looping playback on return; the player stays null until the surface has been set
        // up.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(videoUrl)) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reset then release frees the player, and nulling it keeps the other lifecycle methods
        // from touching it.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    /**
     * Builds a one-item action sheet whose only item, 删除, deletes according to format, with the
     * title naming what is being deleted. The dialog is kept in a field so the click handler can
     * dismiss it.
     */
    private void confirmDelete(String title) {
        String s = "删除";
        String[] items = {s};
        dialog = new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                        params.animStyle = R.style.Dialog_Animation;
                    }
                })
                .setTitle(title)
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .setItems(items, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissed first so the sheet does not stay open while the delete may
                        // finish the activity.
                        dialog.dialogDismiss();
                        if (format == 2)
                            deletePic();
                        else if (format == 1)
                            deleteVideo();
                        return false;
                    }
                })
                //取消样式
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .setNegative("取消", null)
                .show(getSupportFragmentManager());

    }

    private void deleteVideo() {
        // The flag is set before setFinishData so the result carries is_delete true.
        isDelete = true;
        setFinishData();
        finish();
    }

    private void deletePic() {
        if (adapter != null)
            adapter.removeItme(index);
        // data.size() is read after the adapter's removal. At zero, the empty list is returned to
        // the caller and the activity closes; otherwise only the counter is rewritten.
        if (data.size() == 0) {
            setFinishData();
            finish();
            return;
        }
        pic_count.setText((index + 1) + "/" + data.size());
    }

    @Override
    public void onBackPressed() {
        // The result is set before calling super so it is in place when the activity finishes.
        setFinishData();
        super.onBackPressed();
    }

    /**
     * Reuses the launching intent as the result. Format 2 returns the current image list under
     * image-data with code 34, and format 1 returns is_delete with code 32; other formats set no
     * result.
     */
    private void setFinishData() {
        Intent intent = getIntent();
        if (format == 2) {
            intent.putExtra("image-data", data);
            setResult(34, intent);
        } else if (format == 1) {
            intent.putExtra("is_delete", isDelete);
            setResult(32, intent);
        }

    }
}
