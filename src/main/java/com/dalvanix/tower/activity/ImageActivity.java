/*
 * Shows images full screen in a ViewPager, one page per image, each page carrying its content's
 * author, counts and flags. initFirstData flattens into imageBeans first the content list kept by
 * VideoInfoTool, then the content passed as "image_info". in_seat, the number of images before
 * that content, is where the pager opens. getImageData fetches more content around that anchor
 * from one of ten endpoints picked by type, and appends it the same way. Downloads go through
 * Aria: the activity registers in onCreate, the listener proxy calls running and taskComplete, and
 * a finished file may be shared according to the adapter's share_type.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ImagePagerAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ImageBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ShareUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;

import okhttp3.Call;

public class ImageActivity extends BaseActivity {
    private ViewPager image_viewpager;
    private ArrayList<ImageBean> imageBeans = new ArrayList<>();
    private ImagePagerAdapter adapter;

    /**
     * Starts true so the first getImageData call fetches.
     */
    private boolean hasNextPage = true;
    /**
     * Picks the endpoint in getImageData, from 1 to 10; it is 1 when the intent has no "type".
     */
    private int type = 1;//类型
    /**
     * Used only by type 1: the depth sent to "/content/page", which moves from 2 up to 4 as each
     * depth runs out.
     */
    private int depth = 2;
    /**
     * Last page requested; getImageData increments it before sending, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * Index in imageBeans of the anchor content's first image.
     */
    private int in_seat = 0;
    private String searchName;
    private String createTime;
    private VideoInfoBean videoInfoBean;
    private String topicId;
    /**
     * True while a page request is in flight, which blocks overlapping requests.
     */
    private boolean isBackData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
        setContentView(R.layout.activity_image);
        // Must come before initView, because the adapter is built over imageBeans and the pager
        // opens at in_seat.
        initFirstData();
        initView();
        // Registering lets Aria route this activity's download events to running and taskComplete.
        Aria.download(this).register();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
        // Clears the shared list read in initFirstData so a later launch does not start from it.
        VideoInfoTool.getInstance().clear();
    }

    private void initFirstData() {
        searchName = getIntent().getStringExtra("searchName");
        topicId = getIntent().getStringExtra("topicId");
        type = getIntent().getIntExtra("type", 1);
        // E.g. earlier contents with 3 and 2 images give in_seat 5, so the anchor's first image is
        // page index 5.
        ArrayList<VideoInfoBean> videoInfoBeans = VideoInfoTool.getInstance().getVideoInfoBeans();
        if (videoInfoBeans != null) {
            for (VideoInfoBean beans : videoInfoBeans) {
                in_seat += beans.getImages().size();
                transformImageBean(beans);
            }
        }
        // The anchor content comes last; later getImageData calls send its id and creation time.
        videoInfoBean = JSON.parseObject(getIntent().getStringExtra("image_info"), VideoInfoBean.class);
        transformImageBean(videoInfoBean);
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_viewpager = findViewById(R.id.image_viewpager);
        adapter = new ImagePagerAdapter(this, imageBeans);
        image_viewpager.setAdapter(adapter);
        image_viewpager.setCurrentItem(in_seat);
    }


    public void running(DownloadTask task) {
        MyLog.i("dddd", "running key : " + task.getKey());
        // Only the key and percentage are logged; progress is not shown on screen.
        int p = task.getPercent();   //任务进度百分比
        task.getConvertSpeed(); //转换单位后的下载速度
        task.getSpeed();   //原始byte长度速度
        MyLog.i("dddd", " p : " + p);
    }

    public void taskComplete(DownloadTask task) {
        // Dismisses the adapter's dialog if one exists, since the file is now saved.
        if (adapter.getDialog() != null) {
            adapter.getDialog().dismiss();
        }
        ToastUtils.showToast("保存成功");
        String filepath = task.getFilePath();
        MyLog.i("dddd", "filepath : " + filepath);
        // share_type 1 sends the file with shareToQQ and 2 with shareQzone; any other value only
        // saves it.
        if (adapter.getShare_type() == 1) {
            ShareUtils.shareToQQ(this, filepath);
        } else if (adapter.getShare_type() == 2) {
            ShareUtils.shareQzone(this, filepath);
        }
        MyLog.i("dddd", "taskComplete key : " + task.getKey() + "  ok ");
    }

    /**
     * Adds one ImageBean per image of image_info. A null image list adds nothing, and a null user
     * leaves the author fields unset.
     */
    private void transformImageBean(VideoInfoBean image_info) {
        if (image_info.getImages() == null) {
            return;
        }
        for (VideoInfoBean.ImagesBean bean : image_info.getImages()) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(bean.getUrl());
            imageBean.setH(bean.getHeight());
            imageBean.setW(bean.getWidth());
            imageBean.setContent_id(image_info.getId());
            imageBean.setCreateTime(image_info.getCreateTime());
            if (image_info.getUser() != null) {
                imageBean.setHead_url(image_info.getUser().getHeadUrl());
                imageBean.setTowerId(image_info.getUser().getId());
                imageBean.setName(image_info.getUser().getNickname());
                imageBean.setFollow(image_info.getUser().isFollow());
            }
            imageBean.setImage_introduce(image_info.getDetails());
            // Counts are stored as strings, e.g. 12 becomes "12".
            imageBean.setComment_count(image_info.getCommentNum() + "");
            imageBean.setSc_count(image_info.getCollectNum() + "");
            imageBean.setZan_count(image_info.getLikeNum() + "");
            imageBean.setIs_sc(image_info.isCollect());
            imageBean.setIs_zan(image_info.isLike());
            imageBean.setMusterId(image_info.getMusterId());
            imageBean.setType(image_info.getType());
            imageBean.setAdress(image_info.getAddress());

            // Topics are kept as a JSON array string of id/name objects; with no topics the string
            // is "[]".
            JSONArray topic_js = new JSONArray();
            if (image_info.getTopics() != null) {
                for (int i = 0; i < image_info.getTopics().size(); i++) {
                    VideoInfoBean.TopicsBean topicsBean = image_info.getTopics().get(i);
                    JSONObject js = new JSONObject();
                    js.put("id", topicsBean.getId());
                    js.put("name", topicsBean.getName());
                    topic_js.add(js);
                }
            }
            imageBean.setTopics(topic_js.toJSONString());

            // Mentioned users use the same id/name shape, taking the name from the nickname.
            JSONArray abouts_js = new JSONArray();
            if (image_info.getRemindUsers() != null) {
                for (int i = 0; i < image_info.getRemindUsers().size(); i++) {
                    VideoInfoBean.RemindUsersBean remindUsersBean = image_info.getRemindUsers().get(i);
                    JSONObject js = new JSONObject();
                    js.put("id", remindUsersBean.getId());
                    js.put("name", remindUsersBean.getNickname());
                    abouts_js.add(js);
                }
            }
            imageBean.setAbouts(abouts_js.toJSONString());

            imageBeans.add(imageBean);
        }
    }

    /**
     * Requests the next page for the current type and appends its images; it does nothing once
     * that source reports no next page.
     */
    public void getImageData() {
        // A request is still running; do not advance the paging state
        if (isBackData) {
            return;
        }
        GetBuilder builder = null;
        // Saved so onError can roll the paging back and a retry asks for the same page.
        final int prevPage = page;
        final int prevDepth = depth;
        if (type == 1) {
            // Trace: when depth 2 runs out the next request is depth 3 page 1, then depth 4, and
            // once depth 4 runs out this check stops further calls.
            if (hasNextPage == false && depth > 3) {
                return;
            }
            page++;
            if (!hasNextPage) {
                depth++;
                page = 1;
            }
            builder = TowerHttpUtils.Get("/content/page");
            // Pages are counted per depth, so page restarts at 1 whenever depth moves.
            builder.addParams("depth", depth + "");
        } else if (type == 2) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/center/content/page");
        } else if (type == 3) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/muster/content/page");
        } else if (type == 4) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/topic/content/page");
            builder.addParams("topicId", topicId);
        } else if (type == 5) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/praise/content/page");
        } else if (type == 6) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/center/centerSearch/content/page");
            builder.addParams("name", searchName);
        } else if (type == 7) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/collect/content/page");
        } else if (type == 8) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/shop/content/page");
        } else if (type == 9) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/shop/search");
            builder.addParams("name", searchName);
            builder.addParams("fileType", 2 + "");
            createTime = videoInfoBean.getCreateTime();
        } else if (type == 10) {
            if (!hasNextPage) {
                return;
            }
            page++;
            builder = TowerHttpUtils.Get("/show/searchContent/page");
            builder.addParams("name", searchName);
            builder.addParams("fileType", 2 + "");
            createTime = videoInfoBean.getCreateTime();
        }

        // Every endpoint gets these parameters: the anchor content's id and creation time, the
        // page number, and six items per page.
        builder.addParams("id", videoInfoBean.getId());
        builder.addParams("pageNum", page + "");
        builder.addParams("pageSize", "6");
        builder.addParams("date", videoInfoBean.getCreateTime());
        // Set just before sending and cleared in both callbacks.
        isBackData = true;
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/page : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                // Updated before appending, so the next call knows whether this source has more.
                hasNextPage = jsonObject.getBoolean("hasNextPage");
                JSONArray jsonArray = jsonObject.getJSONArray("contents");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    VideoInfoBean videoInfoBean = JSON.parseObject(jsonObject1.toJSONString(), VideoInfoBean.class);
                    transformImageBean(videoInfoBean);
                }
                adapter.notifyDataSetChanged();
                isBackData = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Restores the values saved before page and depth were advanced.
                page = prevPage;
                depth = prevDepth;
                isBackData = false;
            }
        });
    }
}
