/*
 * Shows one image file, named by the "image_path" extra, full screen in a single-page pager, and
 * switches between that pager and the base activity's showimg view for the move animation.
 * onCreate runs findID, Listener and InData in that order, because the later two use the pager
 * that findID looks up. A tap or the back key hides the pager, shows showimg and calls
 * setShowimage. The EndSoring and EndMove overrides show the pager again or finish the activity. A
 * long press offers an action sheet whose save item copies the file into external storage and the
 * system gallery on a background task.
 */
package com.message.library.im.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.message.library.R;
import com.message.library.alertview.AlertView;
import com.message.library.alertview.OnItemClickListener;
import com.message.library.im.model.ImageBDInfo;
import com.message.library.im.model.ImageInfo;
import com.message.library.im.view.HackyViewPager;
import com.message.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImage extends BaseImageActivity implements ViewPager.OnPageChangeListener{
	private static final String TAG = PreviewImage.class.getSimpleName();
	private ViewPager viewpager;
	private SamplePagerAdapter pagerAdapter;
	//当前viewpager第几张
	private int index=0;
	//当前图片类型
	private int type;
	//要移动的距离
	private float moveheight;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browseimage);
		findID();
		Listener();
		InData();
		getValue();
		setToolbar(Color.BLACK);
	}

	public void findID() {
		super.findID();
		// If the file is missing or does not decode, the bitmap is null and imageInfo keeps its
		// default width and height.
		imagePath = getIntent().getStringExtra("image_path");
		//使用bitmap对象
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		imageInfo = new ImageInfo();
		if (bitmap != null) {
			imageInfo.width = bitmap.getWidth();
			imageInfo.height = bitmap.getHeight();
		}
		// The cast requires the layout's bi_viewpager view to be a HackyViewPager, or a
		// ClassCastException is thrown here.
		viewpager = (HackyViewPager) findViewById(R.id.bi_viewpager);
	}

	public void Listener() {
		super.Listener();
		viewpager.setOnPageChangeListener(this);
	}

	public void InData() {
		super.InData();
		index = getIntent().getIntExtra("index",0);
		type = getIntent().getIntExtra("type",0);
		bdInfo = (ImageBDInfo) getIntent().getSerializableExtra("image_size_info");
		pagerAdapter = new SamplePagerAdapter();
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(index); 
		// For type 2, with Width 1080 px and density 3, dip2px(2) is 6, so moveheight is (1080 -
		// 18) / 3 = 354. For type 3 it is (1080 - 240 - 6) / 3 = 278. Any other type leaves
		// moveheight at 0.
		if (type == 1) {
			moveheight = dip2px(70);
		}else if (type == 2) {
			moveheight = (Width - 3 * dip2px(2)) / 3.0F;
		}else if (type == 3) {
			moveheight = (Width - dip2px(80) - dip2px(2)) / 3.0F;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
            // The adapter always has one page, which is the file at imagePath.
            return 1;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The file is decoded again for the page; a null result leaves the PhotoView empty.
			photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			//长按保存图片
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					saveImage(imagePath);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {// 单击图片后回到原始位置
				@Override
				public void onViewTap(View view, float x, float y) {
					viewpager.setVisibility(View.GONE);
					showimg.setVisibility(View.VISIBLE);
					setShowimage();
				}
			});
			// The two -1 values are MATCH_PARENT for width and height.
			container.addView(photoView, -1, -1);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This works because instantiateItem returns the view itself as the page key, which
			// isViewFromObject also relies on.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// showimg comes from the base activity; until it exists there is nothing to update.
		if (showimg == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath); 
		showimg.setImageBitmap(bitmap);
		//通过当前图片position计算出要移动的距离
		if (type==1) {// 一张图片
			// Type 1 is a single column, so only a vertical offset of moveheight per step between
			// the start index and position is set.
			to_y = moveheight*(position-index);
		}else if (type == 2) {
			// Type 2 treats the images as a three-column grid. For index 1 (row 0, column 1) and
			// position 5 (row 1, column 2), to_y and to_x each become moveheight plus 2 dp.
			int startrow = index / 3;//行初始
			int startlist = index % 3;//列初始
			int endrow = position / 3;//行结束
			int endlist = position % 3;//列结束
			to_y = moveheight * (endrow - startrow) + dip2px(2) * (endrow - startrow);
			to_x = moveheight * (endlist - startlist) + dip2px(2) * (endlist - startlist);
		}else if (type == 3) {// 一行了匹配三张图片
			int startrow = index / 3;//行初始
			int startlist = index % 3;//列初始
			int endrow = position / 3;//行结束
			int endlist = position % 3;//列结束
			to_y = moveheight * (endrow - startrow) + dip2px(1) * (endrow - startrow);
			to_x = moveheight * (endlist - startlist) + dip2px(1) * (endlist - startlist);
		}
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			viewpager.setVisibility(View.GONE);
			showimg.setVisibility(View.VISIBLE);
			setShowimage();
			break;
		}
		// Every key, not just back, is reported as handled, so none reaches the default handling.
		return true;
	}
	
	@Override
	protected void EndSoring() {
		super.EndSoring();
		// The pager and showimg are swapped back after the base class's own handling.
		viewpager.setVisibility(View.VISIBLE);
		showimg.setVisibility(View.GONE);
	}
	
	@Override
	protected void EndMove() {
		super.EndMove();
		finish();
	}

	private void saveImage(final String path) {
		String message = getString(R.string.choose);
		String cancel = getString(R.string.public_button_cancel);
		String saveImage = getString(R.string.save_image);
		// The action sheet has one item, so position 0 is save; cancel is a separate button.
		new AlertView(message, null, cancel, null, new String[]{saveImage}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				switch (position) {
				case 0:
					// A new task is created for each choice, because an AsyncTask can be executed
					// only once.
					new SaveImageTask().execute(path);
					break;
				default:
					break;
				}
			}
		}).setCancelable(true).show();
	}

	private class SaveImageTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String path = params[0];
			return saveImageToGallery(path);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A false result shows nothing to the user.
			if (result) {
				showMsg(R.string.save_success, true);
			} 
		}
	}

	/**
	 * Runs off the UI thread through SaveImageTask. It returns false without writing anything when
	 * storage is not mounted, the path is empty or the file does not decode.
	 */
	private boolean saveImageToGallery(final String path) {
		boolean flag = false;
		if (!ExistSDCard()) {
			return flag;
		}
		if (TextUtils.isEmpty(path)) {// 判断路径是否为空
			return flag;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return flag;
		}
		// The folder, named after the package, sits at the root of external storage; mkdir creates
		// one level and its result is ignored.
		File appDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The copy is always re-encoded as a JPEG at quality 100, whatever format the source file
		// had, and is named by the current time in milliseconds.
		String fileStr = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileStr);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			LogUtil.print(TAG, "文件未找到--->" + e); 
		} catch (IOException e) {
			LogUtil.print(TAG, "IO流异常--->" + e); 
		} finally {
			//判断位图是否已经被释放
			if (!bitmap.isRecycled()) {
				bitmap.recycle();//回收位图占用的内存
				System.gc();//通知系统回收
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.print(TAG, "FileOutputStream关闭失败--->" + e); 
				}
			}
		}
		try {
			// The flag becomes true only when MediaStore returns a non-empty URI string, so a
			// written file whose gallery insert fails still counts as a failure.
			String saveImage = MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), fileStr, null);
			flag = !TextUtils.isEmpty(saveImage) ? true : false;
		} catch (FileNotFoundException e) {
			LogUtil.print(TAG, "图片插入到系统图库失败" + e);
		}
		// 发送广播通知更新数据库
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + file.getAbsolutePath())));
		return flag;
	}

	/**
	 * 是否存在sd卡
	 */
	private boolean ExistSDCard() {
		// A read-only mount reports a different state, so it also returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * One Toast is reused. Its duration and centre gravity are fixed when it is first created, and
	 * later calls only change the text.
	 */
	private Toast mToast;
	protected void showMsg(String msg, boolean shortDuration) {
		if (mToast == null) {
			int len = shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
			mToast = Toast.makeText(this, msg, len);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	protected void showMsg(int rid, boolean shortDuration) {
		String msg = getString(rid);
		showMsg(msg, shortDuration);
	}
}
