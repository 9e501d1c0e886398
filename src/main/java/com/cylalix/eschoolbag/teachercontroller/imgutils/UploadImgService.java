/*
 * Android started service that queues command strings and sends them through
 * TeacherControllerActivity.mService on background threads. Each start adds the command saved in
 * preferences to a concurrent queue and, if no worker exists yet, starts UploadThread.
 * UploadThread drains the queue, starting one sender thread per command, and then stops the
 * service. onDestroy clears the worker reference and posts a Bundle with "msg" = "success" on the
 * default EventBus.
 */
package com.cylalix.eschoolbag.teachercontroller.imgutils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cylalix.eschoolbag.teachercontroller.GlobalApplication;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.SPUtil;
import com.ypy.eventbus.EventBus;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UploadImgService extends Service {

	  /**
	   * Created in onCreate, which runs before onStartCommand, then filled on the main thread and
	   * drained by UploadThread.
	   */
	  Queue<String> Strqueues;
	 
	
	  boolean  isuploading = false;
	  Context mContext;
	  String ip;
	  int port;
	  UploadThread uploadThread;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	 @Override  
     public void onCreate() {  
     	super.onCreate();
     	LogUtil.i("test", "onCreate  ");
     	mContext = this;
     	ip = GlobalApplication.ip;
		port = GlobalApplication.remoteControllerListenPort2;
		Strqueues = new ConcurrentLinkedQueue<String>();
		 isuploading = false;
		 
		LogUtil.i("test", "onCreate  "+ip+"  "+port);
     }  

	 /**  
	     * 启动服务时，startService（）会调用此方法。  
	     * 就是在这个地方完成服务的主要工作，  
	     * 但是如果执行完毕需要调用stopSelf（）方法来停止对应的服务。  
	     */  
	    @Override  
	    public int onStartCommand(Intent intent, int flags, int startId) {  
	    	LogUtil.i("test", "onStartCommand  "+(!isuploading));
	    	// super.onStartCommand returns START_STICKY by default, so a restart after the process
	    	// is killed can pass a null intent. That start is stopped without queuing anything.
	    	if (intent == null) {
	    		stopSelf(startId);
	    		return START_NOT_STICKY;
	    	}
	    	String command = intent.getStringExtra("command");
	    	intent.getIntExtra("length",0);
	    	// the command actually sent is the one stored in preferences
	    	  command  = (String) SPUtil.getParam(mContext, "command", "");
	    	LogUtil.i("test", "command..."+command);
	    	Strqueues.add(command);
	    	// A worker is started only while the field is null, so later starts just add to the
	    	// queue.
	    	if(uploadThread == null){
	    		uploadThread = new UploadThread();
	    		uploadThread.start();
	    	}
	      return super.onStartCommand(intent, flags, startId);   
	    }  

	   
	    
	    public void uploadimg()
	    {
	    	LogUtil.i("test", "uploadimg() ...");
	    		LogUtil.i("test", "uploading1 ...");
		    	// poll returns null on an empty queue, so a command must already be queued before
		    	// this runs.
		    	final String command = Strqueues.poll();
		
		    	LogUtil.i("test", "uploading2 ...");
		    	 new Thread(new Runnable() {
		    	
		     		@Override
		     		public void run() {
		     			LogUtil.i("test", ip+port);
		     			// On success, sendEmptyMessage sets what to 0 and leaves arg1 at its
		     			// default of 0, so the handler's switch on arg1 reaches case 0.
		     			boolean isUpdateSuc = TeacherControllerActivity.mService.sendData(command.getBytes());
		
		     			if(isUpdateSuc)
		     			{
		     				mHandler.sendEmptyMessage(0);
		     			}
		     		}
		     	}).start();
	    	 
	    	
	    } 
	    
	    
	    class UploadThread extends Thread{
	    	@Override
	    	public void run() {
	    		super.run();
	    		LogUtil.i("test", "Strqueues.size()..."+Strqueues.size());
	    		// each queued command is taken off the queue here and uploaded on its own thread
	    		while (Strqueues.size() > 0) {
	    			new Thread(new Runnable() {

	    				// This field initializer runs when the Runnable is built on UploadThread,
	    				// not on the new thread. The queue therefore shrinks before the loop
	    				// checks it again; three queued commands give three threads with one
	    				// command each.
	    				final	String command = Strqueues.poll();
						@Override
						public void run() {
	    				
	    					LogUtil.i("test", ip+port);	
	    					TeacherControllerActivity.mService.uploadimg(command.getBytes());
	    				}
	    			}).start();
	    			
	    		}
	    		
	    		// stopSelf() with no start id stops the service whatever starts came later, which
	    		// leads to onDestroy.
	    		stopSelf();
	    	}
	    	
	    }
	    
	    
	    /**
	     * Built during field initialization on the main thread, so handleMessage runs on the main
	     * looper.
	     */
	    Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:
					LogUtil.i("test", "uploading4 ...");
					LogUtil.lsw("上传成功");
					isuploading = false;
					break;

				default:
					break;
				}
			}
	    	
	    };
	
	    @Override  
	    public void onDestroy() {  
	  
	        super.onDestroy();
		LogUtil.i("test", "onDestroy..."); 
			
		
			
	        isuploading = false;
	        	// Dropping the reference lets a later start create a new worker; it does not
	        	// interrupt a thread that is still running.
	        	if (uploadThread != null) {
				uploadThread = null;
			}
	        	Bundle mBundle = new Bundle();
				mBundle.putString("msg", "success");
			
				EventBus.getDefault().post(mBundle);
	    	}  
	
}
