/*
 * Renders the rows of a chat conversation and handles what the user can do with each message.
 * getView reuses each row through a ViewHolder, then picks the side from whether the sender equals
 * the phone value given to the constructor, sets the send-state markers, and hands the content to
 * one helper per message type (text, location, image, voice, video). Long presses go through
 * setOperation to msgOperation, whose menus resend, copy, forward or delete through the
 * SmsActivity singleton and the chat DAO. voicePlayingIdList is shared by the voice click handler
 * and the row binding, so the list redraws to show which clips are playing. Other code updates
 * send and transfer state by message id through changeState, changeNetFileState and
 * changeFileLoadProgress.
 */
package com.message.library.im.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.message.library.R;
import com.message.library.VoipUtil;
import com.message.library.alertview.AlertView;
import com.message.library.alertview.OnItemClickListener;
import com.message.library.im.cache.ACache;
import com.message.library.im.db.DBOperator;
import com.message.library.im.imagecache.ImageLoader;
import com.message.library.im.model.ImageBDInfo;
import com.message.library.im.model.dao.ChatInfoDAO;
import com.message.library.im.ui.IMdetailActivity;
import com.message.library.im.ui.PreviewImage;
import com.message.library.im.ui.SmsActivity;
import com.branetra.chat.call.im.ui.VideoShowActivity;
import com.message.library.utils.FilePaths;
import com.message.library.utils.IMImageUtils;
import com.message.library.utils.ToastUtil;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatLocationInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.netfile.DownloadManager;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SmsAdapter extends IMAdapter<BaseChatInfo> implements MediaPlayer.OnPreparedListener {

	private static final String TAG = SmsAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Compared with a message's sender in getView and setVoiceMsgUI to choose the side, and with
	 * the recipient in initVideoView.
	 */
	private String phone;
	private ChatInfoDAO chatInfoDAO;

	/**
	 * Player for the latest voice click; each click replaces it, and its own completion or error
	 * listener releases it.
	 */
	private MediaPlayer mAudioMediaPlayer;
	/**
	 * Kept so showMsg can reuse one toast and change its text instead of queuing a new toast per
	 * call.
	 */
	private Toast mToast;
	private SurfaceHolder surfaceHolder;
	/**
	 * Player used only by showVideo; created lazily and reset before each new data source.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * Ids of voice messages now playing. voiceClickListener adds and removes ids; setVoiceMsgUI
	 * reads them to swap the static icon for the animation; a repeat click on a listed id is
	 * ignored.
	 */
	private List<String> voicePlayingIdList;
	/**
	 * Resend callback; may stay null, and resendClickListener checks for that before using it.
	 */
	private OnResendListener listener;
	/**
	 * One shared instance for every image click; its position and size are overwritten just before
	 * each preview activity starts.
	 */
	private ImageBDInfo bdInfo;
	private String tempTime;
	
	/**
	 * Selects the menu msgOperation builds: a failed own message (with resend), a delivered own
	 * message, or a received message.
	 */
	public enum OperationType {
		MSG_STATE_SEND_OK, MSG_STATE_SEND_NOK, REMOTE_MSG_TEXT
	}
	
	/**
	 * Gets the chat DAO from the DBOperator singleton. Rows come from the inherited mListObject.
	 */
	public SmsAdapter(Context context, String phone) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.phone = phone;
		LogUtil.print(TAG, "phone:" + phone);
		bdInfo = new ImageBDInfo();
		voicePlayingIdList = new ArrayList<String>();
		chatInfoDAO = DBOperator.getInstance(context).getChatInfoDAO();
	}

	@Override
	public BaseChatInfo getItem(int i) {
		// Index lookup into mListObject; an index outside the list throws as List.get does.
		return mListObject.get(i);
	}

	/**
	 * Caches the row's child views, found once per inflated row and stored on it under the key
	 * R.id.sms_item_time.
	 */
	private class ViewHolder {
		ImageView friendAvatar;
		ImageView myAvatar;
		TextView time;
		TextView content;
		RelativeLayout contentLayout;
		LinearLayout contentbgLayout;
		TextView locationTv;
		ImageView contentImageIv, contentVoiceIv, contentNokIv,
				contentVoiceAnimIv;
		ImageButton contentVideoIb;
		ProgressBar contentSendingPb;
		RelativeLayout contentVideoLayout;
		ProgressBar fileProgressPb;
		TextView fileProgressTv;
		TextView leftVoiceTimeTv, rightVoiceTimeTv;
		ImageView contentVideoThumbnailIv;
	}

	/**
	 * Puts the long-press menu on the view that holds each type's content: the bubble for text,
	 * the image for pictures, the thumbnail for video and the voice icon for audio. Location
	 * messages get none. Each listener returns true so the press is consumed.
	 */
	private void setOperation(final OperationType type, ViewHolder viewHolder,
			final BaseChatInfo chatInfo, final int msgPosition) {
		if (chatInfo.msgType == BaseChatInfo.MsgType.txt) {
			viewHolder.contentbgLayout
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							msgOperation(type, chatInfo, msgPosition);
							return true;
						}
					});

		} else if (chatInfo.msgType == BaseChatInfo.MsgType.pic) {
			viewHolder.contentImageIv
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							msgOperation(type, chatInfo, msgPosition);
							return true;
						}
					});
		} else if (chatInfo.msgType == BaseChatInfo.MsgType.video) {
			viewHolder.contentVideoThumbnailIv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					msgOperation(type, chatInfo, msgPosition);
					return true;
				}
			});
		} else if (chatInfo.msgType == BaseChatInfo.MsgType.audio) {
			viewHolder.contentVoiceIv
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							msgOperation(type, chatInfo, msgPosition);
							return true;
						}
					});
		}
	}
	
	/**
	 * The first call fixes the duration and centers the toast; later calls only swap its text, so
	 * their isShort has no effect.
	 */
	protected void showMsg(String text, boolean isShort) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT
					: Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	protected void showMsg(int resId, boolean isShort) {
		showMsg(context.getString(resId), isShort);
	}
	
	/**
	 * Asks for a numeric recipient id and forwards the message. The submit handler rejects an
	 * empty id and the user's own id, and needs a network. It then rewrites the fields of the same
	 * chatInfo object: sender, recipient, time, a fresh UUID and sendState 1. When the connection
	 * is up, it inserts the object as a new row and passes it to SmsActivity. Otherwise the object
	 * is changed but not stored, and registration starts unless a connection is already in
	 * progress.
	 */
	private void forwardMsg(final BaseChatInfo chatInfo) {
		final EditText inputStr = new EditText(context);
		inputStr.setHint(R.string.im_list_add_dialog_hint);
		inputStr.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder nameDialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		nameDialog.setTitle(R.string.im_list_add_dialog_title);
		nameDialog.setView(inputStr).setNegativeButton("Cancel", null);
		nameDialog.setPositiveButton(R.string.public_button_submit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = inputStr.getText().toString();
						if (TextUtils.isEmpty(value)) {
							showMsg(R.string.im_list_add_dialog_hint, true);
						} else {
							if (SystemUtils.isNetworkAvailable(context)) {
								if (value.equals(UserInfo.getInstance().getUserId())) {
									Toast.makeText(context, context.getString(R.string.can_not_forward_self), Toast.LENGTH_SHORT).show();
									return;
								}
								chatInfo.from = UserInfo.getInstance().getUserId();
								chatInfo.to = value;
								// A new UUID gives the forwarded copy its own database row instead
								// of clashing with the source message's id.
								chatInfo.createTime = System.currentTimeMillis();
								chatInfo.id = UUID.randomUUID().toString();
								// State 1 is the sending state. getView shows a spinner for it and
								// turns it into failed state 3 after 20 seconds.
								chatInfo.sendState = 1;
								if (Connection.getInstance().isConnected()) {
									chatInfoDAO.insertChatInfo(chatInfo);
									SmsActivity.getInstance().forwardMsg(chatInfo);
								} else {
									LogUtil.print(TAG, "语音服务未登录");
									Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_connecting), Toast.LENGTH_SHORT).show();
									//启动语音服务登录
									if (Connection.getInstance().getState() == Connection.ConnectionState.connecting) {
										// Already connecting, so only the state is logged and no
										// second registration starts.
										LogUtil.print(TAG, "当前状态："+Connection.getInstance().getState());
									} else {
										// Registration needs the user's own id. An empty id aborts
										// with a toast and no call.
										String selfAddr = UserInfo.getInstance().getUserId();
										if(TextUtils.isEmpty(selfAddr)){
											ToastUtil.showShort(context, R.string.voip_service_regist_failed);
											LogUtil.print(TAG, "My CALL_ID不存在或已被清掉");
										} else {
											VoipUtil.voipRegist(selfAddr);
										}
									}
								}
							} else {
								Toast.makeText(context, context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		
		// Replaces the "Cancel" button set above, because the builder keeps only the last negative
		// button. Clicking it only closes the dialog.
		nameDialog.setNegativeButton(R.string.public_button_cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		nameDialog.show();
	}

	/**
	 * Builds an action sheet whose labels depend on the type and on the message class. Image,
	 * video and voice messages get no copy entry, because copy casts to ChatTextInfo. Each click
	 * handler branches on items.length to map a position to an action. For example, a failed text
	 * message shows [resend, copy, forward, delete] and position 2 forwards, while a failed image
	 * shows [resend, forward, delete] and position 2 deletes. Delete removes the row by message id
	 * and then asks SmsActivity to refresh the given list position.
	 */
	private void msgOperation(final OperationType type,
			final BaseChatInfo chatInfo, final int msgPosition) {
		String cancel = context.getString(R.string.public_button_cancel);
		String title = context.getString(R.string.choose);
		String option1 = context.getString(R.string.delete);
		String resend = context.getString(R.string.resend);
		String forward = context.getString(R.string.forward);
		String copy = context.getString(R.string.copy);
		if (type == OperationType.MSG_STATE_SEND_NOK) {
			//重发|复制| 转发 |删除
			final String[] items;
			// 图片，视频，语音 无复制选项
			if (chatInfo instanceof ChatImageInfo
					|| chatInfo instanceof ChatVideoInfo
					|| chatInfo instanceof ChatVoiceInfo ) {
				// Without copy, every later entry moves up one index, which is why the click
				// handler branches on the array length.
				items = new String[] { resend, forward, option1 };
			} else {
				items = new String[] { resend, copy, forward, option1 };
			}
			
			AlertView mAlertView = new AlertView(title,null, cancel, null, items,
					context, AlertView.Style.ActionSheet,
					new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							if (items.length == 4) {
								if (position == 0) {
									// Hands the same message object back to SmsActivity to send
									// again.
									SmsActivity.getInstance().sendIM(chatInfo);
								} else if (position == 1) {
									//复制
									ClipboardManager cm2 = (ClipboardManager)context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
									// Reached only with the four-entry array, which is built only
									// for messages that are not image, video or voice.
									cm2.setText(((ChatTextInfo)chatInfo).content);
								} else if (position == 2) {
									forwardMsg(chatInfo);
								} else if (position == 3) {
									chatInfoDAO.deleteChatInfo(chatInfo.id);
									SmsActivity.getInstance().refreshUI(msgPosition);
								}
							} else if (items.length == 3) {
								if (position == 0) {
									SmsActivity.getInstance().sendIM(chatInfo);
								} else if (position == 1) {
									forwardMsg(chatInfo);
								} else if (position == 2) {
									chatInfoDAO.deleteChatInfo(chatInfo.id);
									SmsActivity.getInstance().refreshUI(msgPosition);
								}
							}
						}
					});
			mAlertView.setCancelable(true).show();
		} else if (type == OperationType.MSG_STATE_SEND_OK) {
			//复制、转发、删除
			final String[] items;
			// 图片，视频，语音 无复制选项
			if (chatInfo instanceof ChatImageInfo
					|| chatInfo instanceof ChatVideoInfo
					|| chatInfo instanceof ChatVoiceInfo) {
				items = new String[] { forward, option1 };
			} else {
				items = new String[] {forward, copy, option1 };
			}
			// Own delivered messages and received messages build identical menus: forward, then
			// copy where allowed, then delete.
			AlertView mAlertView = new AlertView(title, null,cancel, null, items,
					context, AlertView.Style.ActionSheet, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					if (items.length == 3) {
						if (position == 0) {
							forwardMsg(chatInfo);
						} else if (position == 1) {
							//复制
							ClipboardManager cm2 = (ClipboardManager)context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							cm2.setText(((ChatTextInfo)chatInfo).content);
						} else if (position == 2) {
							chatInfoDAO.deleteChatInfo(chatInfo.id);
							SmsActivity.getInstance().refreshUI(msgPosition);
						}
					} else if (items.length == 2) {
						if (position == 0) {
							forwardMsg(chatInfo);
						} else if (position == 1) {
							chatInfoDAO.deleteChatInfo(chatInfo.id);
							SmsActivity.getInstance().refreshUI(msgPosition);
						}
					}
				}
			});
			mAlertView.setCancelable(true).show();
		} else if (type == OperationType.REMOTE_MSG_TEXT) {
			//复制、转发、删除
			final String[] items;
			// 图片，视频，语音 无复制选项
			if (chatInfo instanceof ChatImageInfo
					|| chatInfo instanceof ChatVideoInfo
					|| chatInfo instanceof ChatVoiceInfo) {
				items = new String[] { forward, option1 };
			} else {
				items = new String[] {forward, copy, option1 };
			}
			AlertView mAlertView = new AlertView(title, null,cancel, null, items,
					context, AlertView.Style.ActionSheet, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					if (items.length == 3) {
						if (position == 0) {
							forwardMsg(chatInfo);
						} else if (position == 1) {
							//复制
							ClipboardManager cm2 = (ClipboardManager)context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							cm2.setText(((ChatTextInfo)chatInfo).content);
						} else if (position == 2) {
							chatInfoDAO.deleteChatInfo(chatInfo.id);
							SmsActivity.getInstance().refreshUI(msgPosition);
						}
					} else if (items.length == 2) {
						if (position == 0) {
							forwardMsg(chatInfo);
						} else if (position == 1) {
							chatInfoDAO.deleteChatInfo(chatInfo.id);
							SmsActivity.getInstance().refreshUI(msgPosition);
						}
					}
				}
			});
			mAlertView.setCancelable(true).show();
		}

	}

	/**
	 * Shows only the text view and puts a double-tap detector on the bubble that opens the full
	 * text in a detail screen.
	 */
	private void setTxtUI(ViewHolder viewHolder, BaseChatInfo chatInfo) {
		viewHolder.contentImageIv.setVisibility(View.GONE);
		viewHolder.content.setVisibility(View.VISIBLE);
		viewHolder.contentVoiceIv.setVisibility(View.GONE);
		viewHolder.locationTv.setVisibility(View.GONE);
		viewHolder.contentVideoLayout.setVisibility(View.GONE);
		ChatTextInfo chatTextInfo = (ChatTextInfo) chatInfo;
		viewHolder.content.setText(chatTextInfo.content);
		viewHolder.contentbgLayout.setOnTouchListener(new OnDoubleClick(chatTextInfo.content));
	}

	/**
	 * Shows the address text and hides the other content views. The click listener attached here
	 * has an empty body.
	 */
	private void setLoacation(ViewHolder viewHolder, BaseChatInfo chatInfo) {
		viewHolder.contentImageIv.setVisibility(View.GONE);
		viewHolder.content.setVisibility(View.GONE);
		viewHolder.contentVoiceIv.setVisibility(View.GONE);
		viewHolder.locationTv.setVisibility(View.VISIBLE);
		viewHolder.contentVideoLayout.setVisibility(View.GONE);
		String location = ((ChatLocationInfo) chatInfo).address;
		viewHolder.locationTv.setText(location);
		viewHolder.locationTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Clears the bubble background and draws the bubble into the image itself. getRoundCornerImage
	 * combines the loaded bitmap with the right bubble when the current user is the sender, or the
	 * left one otherwise. A tap copies the view's on-screen position and the bitmap's pixel size
	 * into bdInfo and opens PreviewImage on the local file path. When loading returns null, a
	 * default drawable is shown and no click listener is set in this call.
	 */
	private void setImageMsgUI(ViewHolder viewHolder, final BaseChatInfo chatInfo,
			final int position) {
		viewHolder.contentImageIv.setVisibility(View.VISIBLE);
		viewHolder.contentbgLayout.setBackgroundResource(0);
		viewHolder.content.setVisibility(View.GONE);
		viewHolder.contentVoiceIv.setVisibility(View.GONE);
		viewHolder.locationTv.setVisibility(View.GONE);
		viewHolder.contentVideoLayout.setVisibility(View.GONE);
		final String filePath = FilePaths.getImageFilePath(LinkApplication.getContext(), chatInfo.id);
		final ImageView imageView = viewHolder.contentImageIv;
		// Loads the picture through ImageLoader, passing 300; null means nothing could be loaded.
		final Bitmap bitmap = ImageLoader.loadImage((ChatImageInfo) chatInfo, 300);
		String myId = UserInfo.getInstance().getUserId();
		if (bitmap != null) {
			Bitmap bg = null;
			//图片加背景
			if (myId.equals(chatInfo.from)) {
				bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.sms_item_content_right);
			} else {
				bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.sms_item_content_left);
			}
			Bitmap roundCornerImage = IMImageUtils.getRoundCornerImage(bg,bitmap);
			
			viewHolder.contentImageIv.setImageBitmap(roundCornerImage);
			viewHolder.contentImageIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] location = new int[2];
					imageView.getLocationOnScreen(location);
					bdInfo.x = location[0];
					bdInfo.y = location[1];
					bdInfo.width = bitmap.getWidth();
					bdInfo.height = bitmap.getHeight();
					LogUtil.print(TAG, "bdInfo.x = "+bdInfo.x+"\t bdInfo.y = "+bdInfo.y+
							"\t bdInfo.width = "+bdInfo.width+"\t bdInfo.height = "+bdInfo.height);
					Intent intent = new Intent(context, PreviewImage.class);
					intent.putExtra(IMAGE_SIZE_INFO, bdInfo);
					intent.putExtra(INDEX, 0);
					intent.putExtra(TYPE, 1);
					intent.putExtra(IMAGE_PATH, filePath);
					context.startActivity(intent);
				}
			});
			
		} else {
			viewHolder.contentImageIv.setImageResource(R.drawable.drawable_default);
		}
	}

	/**
	 * Tags the voice icon with its message so the shared voiceClickListener knows which file to
	 * play. If the local file exists, the duration is shown with a trailing quote, for example
	 * dura 5 becomes 5". It goes in the left label when the sender equals phone and in the right
	 * label otherwise. A missing file shows a loading image and queues a download to the same path
	 * by message id and fileId.
	 */
	private void setVoiceMsgUI(ViewHolder viewHolder, BaseChatInfo chatInfo) {
		viewHolder.contentImageIv.setVisibility(View.GONE);
		viewHolder.content.setVisibility(View.GONE);
		viewHolder.contentVoiceIv.setVisibility(View.VISIBLE);
		viewHolder.locationTv.setVisibility(View.GONE);
		viewHolder.contentVideoLayout.setVisibility(View.GONE);
		
		String filePath = FilePaths.getVoiceFilePath(context, chatInfo.id);
		viewHolder.contentVoiceIv.setTag(chatInfo);
		boolean isExists = new File(filePath).exists();
		if (isExists) {
			viewHolder.contentVoiceIv
					.setImageResource(R.drawable.voice_anim1);
			// A clip that is playing shows the animation view in place of the icon.
			if (voicePlayingIdList.contains(chatInfo.id)) {
				viewHolder.contentVoiceIv
						.setVisibility(View.GONE);
				viewHolder.contentVoiceAnimIv
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.contentVoiceIv
						.setVisibility(View.VISIBLE);
				viewHolder.contentVoiceAnimIv
						.setVisibility(View.GONE);
			}
			
			String timeStr = ((ChatVoiceInfo)chatInfo).dura+"\"";
			if (phone.equals(chatInfo.from)) {
				viewHolder.leftVoiceTimeTv.setText(timeStr);				
			} else {
				viewHolder.rightVoiceTimeTv.setText(timeStr);
			}
		} else {
			viewHolder.contentVoiceIv
					.setImageResource(R.drawable.temp_chatinfo_voice_loading);
			DownloadManager.getInstance().addToDownload(chatInfo.id, ((ChatVoiceInfo)chatInfo).fileId, filePath);
		}
		
	}
	
	/**
	 * Like images, the video row drops the bubble background, because initVideoView draws the
	 * bubble into the thumbnail.
	 */
	private void setVideoMsgUI(ViewHolder viewHolder, BaseChatInfo chatInfo, int position) {
		viewHolder.contentImageIv.setVisibility(View.GONE);
		viewHolder.content.setVisibility(View.GONE);
		viewHolder.contentVoiceIv.setVisibility(View.GONE);
		viewHolder.locationTv.setVisibility(View.GONE);
		viewHolder.contentbgLayout.setBackgroundResource(0);
		viewHolder.contentVideoLayout.setVisibility(View.VISIBLE);
		
		initVideoView(viewHolder,(ChatVideoInfo)chatInfo,position);
	}
	
	

	/**
	 * Binds one row in a fixed order: reuse or build the holder, set the time, choose the side and
	 * send state, adjust the transfer progress, reset the voice views, and finally fill the
	 * content by type. Every visibility is set on each bind, because a recycled row still holds
	 * the previous message's settings.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_sms_item, null);
			viewHolder = new ViewHolder();
			viewHolder.friendAvatar = (ImageView) convertView
					.findViewById(R.id.sms_item_head_left);
			viewHolder.myAvatar = (ImageView) convertView
					.findViewById(R.id.sms_item_head_right);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.sms_item_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.sms_item_content_text);
			viewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.sms_item_content_layout);
			viewHolder.contentbgLayout = (LinearLayout) convertView
					.findViewById(R.id.sms_item_content_bg_layout);
			viewHolder.contentImageIv = (ImageView) convertView
					.findViewById(R.id.sms_item_content_image);
			viewHolder.contentVoiceIv = (ImageView) convertView
					.findViewById(R.id.sms_item_content_voice);
			viewHolder.contentNokIv = (ImageView) convertView
					.findViewById(R.id.sms_item_content_nok);
			viewHolder.locationTv = (TextView) convertView
					.findViewById(R.id.sms_item_content_location);
			viewHolder.contentSendingPb = (ProgressBar) convertView
					.findViewById(R.id.sms_item_content_sending);
			viewHolder.contentVoiceAnimIv = (ImageView) convertView
					.findViewById(R.id.sms_item_content_voice_anim);
			viewHolder.contentVideoLayout = convertView.findViewById(R.id.sms_item_content_video_layout);
			viewHolder.fileProgressPb = convertView.findViewById(R.id.sms_item_file_progress);
			viewHolder.fileProgressTv = convertView.findViewById(R.id.sms_item_content_percent);
			viewHolder.leftVoiceTimeTv = convertView.findViewById(R.id.sms_item_content_left_time);
			viewHolder.rightVoiceTimeTv = convertView.findViewById(R.id.sms_item_content_right_time);
			viewHolder.contentVideoThumbnailIv = convertView.findViewById(R.id.sms_item_content_video_thumbnail);
			viewHolder.contentVideoIb = convertView.findViewById(R.id.sms_item_content_video_player);
			// These two listeners are shared by all rows and read the message from the view's tag,
			// so they are attached once when the row is built.
			viewHolder.contentVoiceIv.setOnClickListener(voiceClickListener);
			viewHolder.contentNokIv.setOnClickListener(resendClickListener);
			// The holder goes under a key because the plain tag is later set to the message id;
			// the two must not overwrite each other.
			convertView.setTag(R.id.sms_item_time, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.sms_item_time);
		}
		BaseChatInfo chatInfo = getItem(position);
		String realTime = chatInfo.getTime();
		if (!TextUtils.isEmpty(realTime)) {
			viewHolder.time.setText(realTime);
		} else {
			viewHolder.time.setText("");
		}

		// Fresh layout params on every bind, so an alignment rule from a recycled row cannot carry
		// over.
		RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (phone.equals(chatInfo.from)) {
			viewHolder.friendAvatar.setVisibility(View.INVISIBLE);
			viewHolder.myAvatar.setVisibility(View.VISIBLE);
			viewHolder.contentbgLayout.setGravity(Gravity.CENTER);
			viewHolder.contentbgLayout
					.setBackgroundResource(R.drawable.sms_item_content_right);
			pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pm.leftMargin = 10;
			// A message still in state 1 more than 20 seconds after createTime is marked failed
			// and saved. For example, created at 100000 ms and bound at 125000 ms gives 25000 >
			// 20000, so the state becomes 3.
			long time = System.currentTimeMillis() - chatInfo.createTime;
			//如果超过20s没发送，提示用户重新发送
			if (chatInfo.sendState == 1 && time > 20*1000) {
				chatInfo.sendState = 3;
				chatInfoDAO.updateChatInfo(chatInfo);
			}
			// State 1 shows the spinner and removes every long-press listener a recycled row may
			// carry. State 3 shows the failure icon, tagged for resend, and attaches the failed
			// menu. State 2 attaches the delivered menu. Any other value leaves the markers as
			// they were.
			switch (chatInfo.sendState) {
			case 1:
				viewHolder.contentNokIv.setVisibility(View.GONE);
				viewHolder.contentSendingPb.setVisibility(View.VISIBLE);
				viewHolder.contentbgLayout.setOnLongClickListener(null);
				viewHolder.contentImageIv.setOnLongClickListener(null);
				viewHolder.contentVideoThumbnailIv.setOnLongClickListener(null);
				viewHolder.contentVoiceIv.setOnLongClickListener(null);
				break;
			case 3:
				viewHolder.contentNokIv.setVisibility(View.VISIBLE);
				viewHolder.contentSendingPb.setVisibility(View.GONE);
				viewHolder.contentNokIv.setTag(chatInfo);
				setOperation(OperationType.MSG_STATE_SEND_NOK, viewHolder,
						chatInfo, position);
				break;
			case 2:
				viewHolder.contentNokIv.setVisibility(View.GONE);
				viewHolder.contentSendingPb.setVisibility(View.GONE);
				setOperation(OperationType.MSG_STATE_SEND_OK, viewHolder, chatInfo, position);
				break;
			}
		} else {
			// Received messages never show send markers, and their text is styled black and
			// centered.
			viewHolder.myAvatar.setVisibility(View.INVISIBLE);
			viewHolder.friendAvatar.setVisibility(View.VISIBLE);
			viewHolder.contentbgLayout
					.setBackgroundResource(R.drawable.sms_item_content_left);
			setOperation(OperationType.REMOTE_MSG_TEXT, viewHolder, chatInfo, position);
			pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pm.rightMargin = 10;
			viewHolder.content.setTextColor(Color.BLACK);
			viewHolder.content.setGravity(Gravity.CENTER);
			viewHolder.content
					.setPadding(0, 0, 0, 5);
			viewHolder.contentNokIv.setVisibility(View.GONE);
			viewHolder.contentSendingPb.setVisibility(View.GONE);
		}
		// Removing and re-adding the bubble applies the new params, which move it to the left or
		// right edge.
		viewHolder.contentLayout.removeView(viewHolder.contentbgLayout);
		viewHolder.contentLayout.addView(viewHolder.contentbgLayout, pm);

		// A fileProgress of -1 means no transfer. The progress bar is shown only for videos the
		// current user received while a transfer value is set.
		String myId = UserInfo.getInstance().getUserId();
		//判断消息是否为视频并且有传输进度
		if (chatInfo.msgType == BaseChatInfo.MsgType.video && chatInfo.fileProgress != -1) {
			//收到的视频消息设置可见
			if (!TextUtils.isEmpty(myId) && !myId.equals(chatInfo.from)) {
				viewHolder.fileProgressTv.setVisibility(View.GONE);
				viewHolder.fileProgressPb.setVisibility(View.VISIBLE);
				viewHolder.fileProgressPb.setProgress(chatInfo.fileProgress);
			}
		} else {
			viewHolder.fileProgressPb.setVisibility(View.INVISIBLE);
			viewHolder.fileProgressTv.setVisibility(View.GONE);
		}

		BaseChatInfo.MsgType msgType = chatInfo.msgType;
		
		// Clears the duration labels and the animation left by a recycled row; setVoiceMsgUI sets
		// them again for voice messages.
		viewHolder.leftVoiceTimeTv.setText("");
		viewHolder.rightVoiceTimeTv.setText("");
		viewHolder.contentVoiceAnimIv.setVisibility(View.GONE);
		if (msgType == BaseChatInfo.MsgType.txt) {
			setTxtUI(viewHolder, chatInfo);
		} else if (msgType == BaseChatInfo.MsgType.location) {
			setLoacation(viewHolder, chatInfo);
		} else if (msgType == BaseChatInfo.MsgType.pic) {
			setImageMsgUI(viewHolder, chatInfo, position);
		} else if (msgType == BaseChatInfo.MsgType.audio) {
			setVoiceMsgUI(viewHolder, chatInfo);
		} else if (msgType == BaseChatInfo.MsgType.video) {
			setVideoMsgUI(viewHolder, chatInfo, position);
		}
		// The plain tag holds the message id, separate from the keyed holder tag.
		convertView.setTag(chatInfo.id);
		return convertView;
	}
	
	/**
	 * Shows a playable thumbnail when the video file exists, unless the message is addressed to
	 * phone and its netfileFlag is 1. The thumbnail comes from ACache under the message id. On a
	 * miss it is built with ThumbnailUtils kind 1 (MINI_KIND) and cached. It is then merged with
	 * the bubble for the sender's side, or replaced by a default image rounded with radius 10.
	 * Otherwise the play button is hidden, a download to the video path is queued, and the default
	 * image is shown.
	 */
	private void initVideoView(ViewHolder viewHolder, final ChatVideoInfo chatVideoInfo, final int position) {
		String videoFilePath = FilePaths.getVideoFilePath(context,
				chatVideoInfo.id);
		if (new File(videoFilePath).exists() && !(phone.equals(chatVideoInfo.to) && chatVideoInfo.netfileFlag == 1)) {
			Bitmap videoBitmap = ACache.get(context).getAsBitmap(chatVideoInfo.id);
			viewHolder.contentVideoIb.setVisibility(View.VISIBLE);
			Bitmap bg = null;
			Bitmap roundCornerImage = null;
			String myId = UserInfo.getInstance().getUserId();
			if (videoBitmap == null) {
				videoBitmap = ThumbnailUtils.createVideoThumbnail(FilePaths.getVideoFilePath(LinkApplication.getContext(), chatVideoInfo.id), 1); 
				ACache.get(context).put(chatVideoInfo.id, videoBitmap);
			}
			if (videoBitmap != null) {
				// 图片加背景
				if (myId.equals(chatVideoInfo.from)) {
					bg = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.sms_item_content_right);
				} else {
					bg = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.sms_item_content_left);
				}
				roundCornerImage = IMImageUtils.getRoundCornerImage(bg,
						videoBitmap);
			}
			
			if (roundCornerImage != null  && roundCornerImage.getByteCount() > 0) {
				@SuppressWarnings("deprecation")
				BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), roundCornerImage);
				// setBackground exists from API 16 (Jelly Bean); older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.contentVideoThumbnailIv.setBackground(bmpDraw);
				} else {
					viewHolder.contentVideoThumbnailIv.setBackgroundDrawable(bmpDraw);
				}
			} else {
				Bitmap roundCornerImage2 = IMImageUtils.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_default),10);
				@SuppressWarnings("deprecation")
				BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), roundCornerImage2);
				viewHolder.contentVideoThumbnailIv.setBackgroundDrawable(bmpDraw);
			}
			
			viewHolder.contentVideoIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is started from the application context, which is not an
					// activity, so FLAG_ACTIVITY_NEW_TASK is needed.
					Intent intent = new Intent(LinkApplication.getContext(), VideoShowActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(VIDEO_PATH, FilePaths.getVideoFilePath(LinkApplication.getContext(), chatVideoInfo.id));
					LinkApplication.getContext().startActivity(intent);
				}
			});
			viewHolder.contentVideoThumbnailIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LinkApplication.getContext(), VideoShowActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(VIDEO_PATH, FilePaths.getVideoFilePath(LinkApplication.getContext(), chatVideoInfo.id));
					LinkApplication.getContext().startActivity(intent);
				}
			});

		} else {
			viewHolder.contentVideoIb.setVisibility(View.INVISIBLE);
			DownloadManager.getInstance().addToDownload(chatVideoInfo.id, chatVideoInfo.fileId, FilePaths.getVideoFilePath(context, chatVideoInfo.id));
			
			Bitmap roundCornerImage2 = IMImageUtils.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_default),10);
			@SuppressWarnings("deprecation")
			BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), roundCornerImage2);
			viewHolder.contentVideoThumbnailIv.setBackgroundDrawable(bmpDraw);
		}
	}

	/**
	 * Plays a voice clip when its icon is tapped. A missing tag, an empty id or an id already
	 * playing is ignored. The id is recorded before preparing, so a second tap during playback is
	 * ignored. Preparing is synchronous. If it throws, the player is released, the id removed and
	 * the list redrawn. After start, notifyDataSetChanged makes setVoiceMsgUI show the animation.
	 * Completion or error later releases the player, removes the id and redraws the list back to
	 * the static icon.
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatVoiceInfo voiceinfo = (ChatVoiceInfo)v.getTag();
			if (voiceinfo == null) {
				return;
			}
			final String id = voiceinfo.id;
			if (TextUtils.isEmpty(id) || voicePlayingIdList.contains(id)) {
				return;
			}
			voicePlayingIdList.add(id);
			String filePath = FilePaths.getVoiceFilePath(context, id);
			// Cleared before the try, so the catch block releases only a player created by this
			// click.
			mAudioMediaPlayer = null;
			try {
				mAudioMediaPlayer = createLocalMp3(filePath);
				mAudioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						voicePlayingIdList.remove(id);
						Toast.makeText(context, R.string.im_av_finished, Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
					}
				});
				mAudioMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mp != null) {
							mp.release();
						}
						voicePlayingIdList.remove(id);
						notifyDataSetChanged();
						// Returning false lets MediaPlayer also call the completion listener after
						// an error.
						return false;
					}
				});
				mAudioMediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				if (mAudioMediaPlayer != null) {
					mAudioMediaPlayer.release();
				}
				voicePlayingIdList.remove(id);
				notifyDataSetChanged();
				return;
			}
			mAudioMediaPlayer.start();
			notifyDataSetChanged();
		}
	};
	/**
	 * Passes the message tagged on the failure icon in getView to the registered callback, if
	 * there is one.
	 */
	public View.OnClickListener resendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				BaseChatInfo chatInfo = (BaseChatInfo)v.getTag();
				listener.onResend(chatInfo);
			}
		}
	};
	
	/**
	 * Reuses one player: reset, point it at the video file for the message id, and prepare
	 * synchronously. Failures are only printed.
	 */
	protected void showVideo(ChatVideoInfo chatInfo) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(FilePaths.getVideoFilePath(context, chatInfo.id));
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Attaches the display surface and seeks to 1 ms once preparation completes.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.seekTo(1);
	}
	/**
	 * Returns a player with its data source set but not prepared; the caller must still call
	 * prepare before start.
	 */
	public MediaPlayer createLocalMp3(String path) throws Exception {
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		return mp;
	}

	public void setResendListener(OnResendListener listener) {
		this.listener = listener;
	}
	
	public interface OnResendListener {
		public void onResend(BaseChatInfo chatInfo);
	}
	
	/**
	 * Updates the first message with a matching id. State 3 or 1 resets fileProgress to -1, which
	 * hides the bar in getView. The flag is saved only when it actually changes, and the list
	 * redraws only for state 3. For example, calling twice with state 3 saves and redraws once.
	 */
	public void changeNetFileState(String id, int state) {
		for (BaseChatInfo info : mListObject) {
			if (info.id != null && info.id.equals(id)) {
				if (state == 3 || state == 1) {
					info.fileProgress = -1;
				}
				if (info.netfileFlag != state) {
					info.netfileFlag = state;
					chatInfoDAO.updateChatInfo(info);
					if (state == 3) {
						notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Marks the first matching message as delivered (2) or failed (3), clears its progress, and
	 * redraws. No DAO call is made here.
	 */
	public void changeState(String id, boolean isSuccess) {
		for (BaseChatInfo info : mListObject) {
			if (info.id != null && info.id.equals(id)) {
				info.fileProgress= -1;
				if (isSuccess) {
					info.sendState = 2;
				} else {
					info.sendState = 3;
				}
				
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Stores the percent on the matching message without redrawing, so it appears at the next
	 * bind.
	 */
	public void changeFileLoadProgress(String id, int percent) {
		for (BaseChatInfo info : mListObject) {
			if (info.id != null && info.id.equals(id)) {
				info.fileProgress = percent;
				break;
			}
		}
	}
	
	/**
	 * Intent extra keys read by the preview and video screens.
	 */
	public static final String IMAGE_PATH = "image_path";
	public static final String INDEX = "index";
	public static final String THE_DATA_OF_IMAGES = "data";
	public static final String TYPE = "type";
	public static final String IMAGE_SIZE_INFO = "image_size_info";
	public static String VIDEO_PATH = "videoPath";
	/**
	 * Detects a double tap on a text bubble and opens its full text in IMdetailActivity.
	 */
	class OnDoubleClick implements View.OnTouchListener{
	    int count = 0;
	    long firClick = 0;
	    long secClick = 0;
	    private String content;
	    public OnDoubleClick(String content){
	    	this.content = content;
	    }
	    /**
	     * 双击事件的触发
	     */
	    @Override
	    public boolean onTouch(View v,MotionEvent event) {
	        // Only ACTION_DOWN events count. The first records a time, and the second compares
	        // against it and then resets the counter. For example, downs at 0 ms and 1200 ms open
	        // the detail screen. Downs at 0 ms and 2000 ms open nothing, and the third down starts
	        // a new pair.
	        if (MotionEvent.ACTION_DOWN == event.getAction()) {
	            count++;
	            if (count == 1) {
	                firClick = System.currentTimeMillis();
	            } else if (count == 2) {
	            	secClick = System.currentTimeMillis();
	                // The gap between the two downs must be under 1500 ms. On a match, the event's
	                // action is rewritten to cancel before it is passed on.
	                if (secClick - firClick < 1500) {
	                	 //双击事件
	                	 event.setAction(MotionEvent.ACTION_CANCEL);
	                	Intent intent = new Intent(
	         					LinkApplication
	         							.getContext(),
	         					IMdetailActivity.class);
	         			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         			intent.putExtra(
	         					"text_msg_extra",
	         					content);
	         			
	         			LinkApplication
	         					.getContext().startActivity(intent);
	                }
	                count = 0;
	                firClick = 0;
	                secClick = 0;
	            }

	        }
	        // Returning false does not consume the event, so other handling of it, such as the
	        // long-press menu, still happens.
	        return false;
	    }
	}
}
