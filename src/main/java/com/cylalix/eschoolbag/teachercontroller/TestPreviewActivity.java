/*
 * Previews a captured image or video, plays the video in place and uploads the source file over a
 * plain TCP socket. onCreate reads the thumbnail path, the video flag and the source path from the
 * intent extras, and decodes the thumbnail into a zoomable view. Playing swaps the image for a
 * surface whose callback builds the MediaPlayer. Touches during playback show the play button, and
 * a helper thread hides it again after two seconds. UploadThread shares the socket and stream
 * fields with the cancel button, and reports progress, completion and failure to mHandler by
 * message codes.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import uk.co.senab.photoview.PhotoView;
import com.cylalix.eschoolbag.teachercontroller.bean.SendVideo;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class TestPreviewActivity extends BaseActivity implements View.OnClickListener{
	private Button back,delete,upload_btn;
	private PhotoView mCropImageView ;
	private Bitmap bitmap;
	private int position;
	private LinearLayout upload_progress_layout;
	private TextView upload_tv;
	private Button  paly_btn,cancle;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private SurfaceView surfaceView;
	private boolean is_video = false;
	private String srcpath;
	private int vWidth,vHeight;
	/**
	 * Time of the last touch during playback. mRunnable waits until two seconds have passed since
	 * this time, so a newer touch also extends the wait of helper threads already running.
	 */
	private long keepVisible = 0;
	Thread mThread;
	Runnable mRunnable=new Runnable(){
        @Override
        public void run() {
            // 等待两秒后隐藏播放按钮
            while (System.currentTimeMillis() - keepVisible < 2000) {
               
            }
            // The button is hidden only if playback is still on. The view change goes through
            // mHandler as code 401 because this runs off the UI thread.
            if(isPlay){
            	Log.i("sss","paly_btn.setVisibility(View.GONE) ");
            	mHandler.sendEmptyMessage(401);
            }
           
        }

    };
    boolean isPlay=false;
	/**
	 * Set by UploadThread and closed by the cancel button to stop a transfer.
	 */
	UploadThread uploadThread=null;
	Socket cmmSocket=null;
	OutputStream ops = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before the content view is set, which the window
		// requires.
		requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_preview);
		back = (Button) findViewById(R.id.right_back);
		paly_btn = (Button) findViewById(R.id.paly_btn);
		delete = (Button) findViewById(R.id.iv_delete);
		upload_btn=(Button) findViewById(R.id.upload_btn);
		upload_progress_layout=(LinearLayout) findViewById(R.id.upload_progressll);
		upload_tv=(TextView)findViewById(R.id.upload_tv);
		cancle = (Button) findViewById(R.id.cancle);
		mCropImageView = (PhotoView) findViewById(R.id.preview_pic);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String path = bundle.getString("data");
		LogUtil.lsw(path+"###");
		position=bundle.getInt("position");
		is_video = bundle.getBoolean("isvideo");
		srcpath = bundle.getString("srcpath");
		// Width and height 0 make deCodeSampleSize return 1, so the thumbnail is decoded at full
		// size.
		bitmap = deCodeBitmap(path, 0, 0);
		if (bitmap != null) {
			LogUtil.lsw("bitmap不为空   ");
			mCropImageView.setImageBitmap(bitmap);
		} else {
			ToastUtil.ShortToast("bitmap为空");
		}
		
		// The play button is shown only for videos; for images it stays as laid out.
		if(is_video){
			LogUtil.i("uuu", "is_video   "+is_video);
			paly_btn.setVisibility(View.VISIBLE);
		}

		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		paly_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		cancle.setOnClickListener(this);
		mCropImageView.setOnClickListener(this);
		
		surfaceView = (SurfaceView) findViewById(R.id.video_surfaceView);   
	    
		 surfaceView.setOnTouchListener(new View.OnTouchListener(){
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                boolean result=false;
	                
	                if(event.getAction()==MotionEvent.ACTION_MOVE){
	                	result=true;
	                }
	                if(event.getAction()==MotionEvent.ACTION_DOWN){
	                	result=true;
	                }
	                if(event.getAction()==MotionEvent.ACTION_UP){
	                	result=true;
	                }
	                // Each qualifying touch shows the button, refreshes keepVisible and starts
	                // another helper thread. Returning false leaves the event unconsumed.
	                if(isPlay&&result){
	                	//显示暂停按钮
	                	paly_btn.setVisibility(View.VISIBLE);
	                	keepVisible = System.currentTimeMillis();
		                mThread = new Thread(mRunnable);
		                mThread.start();
	                }
	                return false;
	            }
	
	        });
	}

	/**
	 * A null array falls back to the app icon resource instead of returning null.
	 */
	public Bitmap bytesToBitmap(byte[] imgBytes) {  
        if (imgBytes != null) {  
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);  
        }  
        return BitmapFactory.decodeResource(getResources(), R.drawable.icon);  
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release(); player = null;
		}
		if (bitmap != null) {
			bitmap.recycle(); bitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_back:
			finish();
			break;
		case R.id.iv_delete:
			// Deleting goes back to TestModeActivity with flag 1 and closes this preview.
			Intent intent = new Intent(this, TestModeActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.paly_btn:
			// The button toggles: it either hides itself and starts or resumes playback, or shows
			// the start icon and pauses.
			if(!isPlay){
				paly_btn.setBackgroundResource(R.drawable.btn_video_pause_bg);
				paly_btn.setVisibility(View.GONE);
				isPlay = true;
				play();
			}else{
				paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
				paly_btn.setVisibility(View.VISIBLE);
				isPlay=false;
				stop();
			}
			break;
		case R.id.upload_btn:
			// A press while an upload runs is ignored, as the two would share the socket fields.
			if(uploadThread != null && uploadThread.isAlive()){
				break;
			}
			// 停止播放
			if(isPlay){
				paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
				paly_btn.setVisibility(View.VISIBLE);
				isPlay=false;
				stop();
			}
			//显示上传进度
			upload_progress_layout.setVisibility(View.VISIBLE);
			upload_tv.setText("上传视频...");
			//开始上传
			int port = PreferencesUtil.getIntData(this,"bigFileListenPort");
			uploadThread=new UploadThread(port,srcpath);
			uploadThread.start();
			break;
		case R.id.cancle:
			Log.i("uuu","cancle...");
			try{
				upload_progress_layout.setVisibility(View.GONE);
				// Closing the stream and socket makes the upload thread's next write fail, so it
				// reaches its catch block and posts code 101. Dropping uploadThread lets the next
				// upload press start a new thread.
				if(ops != null){
					ops.close();
					ops=null;
					Log.i("uuu","ops.close()");
				}
			}catch(Exception e){}
			 try{ 
				 if(cmmSocket!=null){
						cmmSocket.close();
						cmmSocket=null;
						Log.i("uuu","cmmSocket.close()");
				 }
				 if(uploadThread!=null){
						uploadThread=null;
					}
			     }catch(Exception e){ }
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies only the first length bytes, so a short final chunk is sent without the leftover
	 * bytes of the previous read.
	 */
	private byte[] splitAry(byte[] ary, int offset, int length)
	{
	    byte[] subAry = new byte[length];
	    System.arraycopy(ary, offset, subAry, 0, length);
	    return subAry;
	}
	
	/**
	 * The first call only shows the surface and attaches the callback; the player itself is
	 * created in surfaceCreated. Later calls with a paused player resume it.
	 */
	public void play() {
		LogUtil.i("uuu", "play........");
		if (player == null) {
			mCropImageView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			if (holder == null) {
				holder = surfaceView.getHolder();  
			    holder.addCallback(new callback());  
			    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		} else {
			player.start();

		}

	}
	
	/**
	 * Pauses rather than stops, so play can resume from the same position.
	 */
	public void stop(){
		if (player != null) {
			player.pause();
		}
	}
	
	class UploadThread extends Thread{
		int port;
		String path;
		public UploadThread(int port,String filepath){
			this.port=port;
			this.path=filepath;
		}
		
		@Override
		public void run() {
			super.run();
			// Chunk size, also announced in the SendVideo header.
			int batelength = 8192;
			RandomAccessFile raf = null;
			try {
				File tempFile = new File(path.trim());
				System.out.println("文件大小："+tempFile.length()+"B");
				Log.i("sss","文件大小："+tempFile.length()+"B");
				int sumcount = (int) tempFile.length();
			    String fileName = tempFile.getName();
			    Log.i("sss",port+"  "+fileName+"  "+sumcount);
			    raf=new RandomAccessFile(tempFile, "rw");
				cmmSocket = new Socket(GlobalApplication.ip, port);
				cmmSocket.setTcpNoDelay(true);
				ops = cmmSocket.getOutputStream();
				byte[] data_command = new Gson().toJson(
			                     new CommandData(CommandProtocol.SendVideoInfo, 
			                             new SendVideo(fileName,  sumcount, batelength))).getBytes();
			    // The command is framed as its length from int2byteArray_spin, followed by the
			    // JSON bytes.
			    byte[] dataLength = NetUtil.int2byteArray_spin(data_command.length);
				ops.write(dataLength);
				ops.write(data_command);
				ops.flush();
			    byte[] b=new byte[batelength];
				int tep;
				int pross=0;
                // Each chunk is framed the same way, a length and then the bytes. The progress
                // posted before a chunk counts only the earlier chunks: a 20000-byte file posts 0,
                // 40 and 81, then 100 after the loop. Using pross*100L keeps the product in long.
                // An empty file ends the loop at once, so no division happens.
                while((tep=raf.read(b,0,batelength))!=-1){
                	Log.i("sss","pross "+pross+"    "+(pross*100L)/sumcount+"%  tep"+tep);
                	mHandler.sendEmptyMessage((int) ((pross*100L)/(sumcount)));
                	
                	// 每块数据前先发送其长度
                	ops.write(NetUtil.int2byteArray_spin(tep));
                	ops.flush();
                	if(tep<batelength){
                		byte[] tempbyte=splitAry(b, 0, tep);
                		ops.write(tempbyte);
                	}else{
                		ops.write(b);
                	}
					ops.flush(); 
                	pross=pross+tep;
				  }
				 ops.close(); 
				 cmmSocket.close();
				 // Code 100 is posted only after every chunk and both closes succeed; any
				 // exception posts 101 instead.
				 mHandler.sendEmptyMessage(100);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(101);
				Log.i("sss",e.toString()+"   "+StackMsgUtil.getStackMsg(e));
				try { 
			         ops.close();
			         cmmSocket.close();
			         } catch (Exception e2) { 
			        	 Log.i("sss",e.toString()+"  close  "+StackMsgUtil.getStackMsg(e2));
			     }
			} finally {
				// The file is closed on every path, whether the upload succeeds or fails.
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception e) {
						Log.i("sss",e.toString()+"  close  "+StackMsgUtil.getStackMsg(e));
					}
				}
			}
			
		}
	}
	
	 /**
	  * On completion the image is restored and the player is released and set to null; the
	  * callback stays, and the next play rebuilds the player when the surface is created again.
	  */
	 public class callback implements SurfaceHolder.Callback{
		  
         @Override  
         public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,  
                         int arg3) {  
         }  
  
         @Override  
         public void surfaceCreated(SurfaceHolder holder) {  
        	 LogUtil.i("uuu", "new MediaPlayer()   "+is_video);
        	 player = new MediaPlayer();   
        	 player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	 player.setDisplay(holder);
        	 try {
        		 player.setDataSource(srcpath);
        		 player.prepare();  
        		 player.start();  
        		 
        		 player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        			 
        			 @Override
        			 public void onCompletion(MediaPlayer mp) {
        				 mCropImageView.setVisibility(View.VISIBLE);
        				 surfaceView.setVisibility(View.GONE);
        				 paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
        				 paly_btn.setVisibility(View.VISIBLE);
        				 isPlay=false;
        				 mp.release();
        				 player = null;
        			 }
        		 });
        	 } catch (Exception e) {  
        		 e.printStackTrace();  
        		 player.release();
        		 player = null;
        		 mCropImageView.setVisibility(View.VISIBLE);
        		 surfaceView.setVisibility(View.GONE);
        		 paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
        		 paly_btn.setVisibility(View.VISIBLE);
        		 isPlay=false;
        	 }  
         }  
  
         @Override  
         public void surfaceDestroyed(SurfaceHolder arg0) {  
        	 if (player != null) {
        		 player.release();
        		 player = null;
        	 }
         }  
           
}  

	/**
	 * Decodes in two passes: the first reads only the bounds into options, and the second decodes
	 * with the sample size derived from them.
	 */
	public Bitmap deCodeBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = deCodeSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * The sample size stays 1 unless both requested dimensions exceed the photo height. In that
	 * case it is the larger of the two rounded ratios of requested size to photo size.
	 */
	public int deCodeSampleSize(BitmapFactory.Options options, int vWidth, int vHeight) {
		final int photoWidth = options.outWidth;
		final int photoHeight = options.outHeight;
		int sampleSize = 1;
		if (vWidth > photoHeight && vHeight > photoHeight) {
			final int widthRatio = Math.round((float) vWidth
					/ (float) photoWidth);
			final int heigthRatio = Math.round((float) vHeight
					/ (float) photoHeight);
			sampleSize = Math.max(widthRatio, heigthRatio);
		}
		return sampleSize;
	}
	/**
	 * Runs on the main thread and maps codes: below 100 shows the percentage, 100 finishes the
	 * activity, 101 hides the progress panel after an error, and 401 hides the play button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("sss","msg.what.."+msg.what);
			//更新进度
			if(msg.what<100){
				upload_tv.setText("已上传完成"+msg.what+"%");
			}
			if(msg.what==100){
				upload_tv.setText("已上传完成");
				upload_progress_layout.setVisibility(View.GONE);
				finish();
				
			}
			if(msg.what==101){
				upload_tv.setText("上传出错");
				upload_progress_layout.setVisibility(View.GONE);
			}
			if(msg.what==401){
				paly_btn.setVisibility(View.GONE);
			}			
		};
	};
}
