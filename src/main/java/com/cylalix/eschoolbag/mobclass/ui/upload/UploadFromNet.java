/*
 * Asks the host to fetch a network file by itself. It connects over TCP and sends a single header
 * frame: command 1, the payload length, then request bytes built with code 901 from the URL, name
 * and extension. No data frames follow and onSendSuccess is not called here.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadFromNet extends UploadManager {
	
	public UploadFromNet(String IP, int PORT, String url, String toFileName, String toFilePostfix) {
		super(IP, PORT, url, toFileName, toFilePostfix);
	}

	@Override
	protected void onStop() {
	}

	@Override
	public void runUploadThread() {
		try {
			onStart();
			cmmSocket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(IP, PORT);
			cmmSocket.connect(inetSocketAddress, 10000);
			cmmSocket.setSendBufferSize(1024 * 256);
			cmmSocket.setTcpNoDelay(true);
			ops = cmmSocket.getOutputStream();
			//文件头部
			byte msgStatus[] = GsonUtils.getByte(901, new UploadRequest(fileUrl, fileName, fileExt));
			byte commond[] = NetUtil.shortToByte((short) 1);
			byte status[] = NetUtil.int2byteArray_spin(msgStatus.length);
			ops.write(commond);
			ops.write(status);
			ops.write(msgStatus);
			ops.flush();
            Log.d(TAG, "runUploadThread: ");
		} catch (Exception e) {
			onError(AppContext.getString(R.string.push_error));
            CCLog.e(TAG, e.toString());
			// Unlike the local upload, an exception thrown by stopUpload here is not caught.
			stopUpload();
		}

	}

}
