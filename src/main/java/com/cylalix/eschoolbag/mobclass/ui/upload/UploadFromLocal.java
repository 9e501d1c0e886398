/*
 * Sends a local file to a host over a raw TCP socket as the upload body of UploadManager. After
 * connecting it writes one header frame: command 1, the payload length, then the request bytes
 * built with code 900 from name, extension, size, MD5 and source. It then writes data frames, each
 * with command 2, a length and up to 255 KB of file bytes, until end of file, reporting progress
 * before each one. Any failure reports an error and stops the upload, and the file handle is
 * closed in every case.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.MD5;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadFromLocal extends UploadManager {

	public UploadFromLocal(String IP, int PORT, String ulFilePath, String toFileName, String toFilePostfix) {
		super(IP, PORT, ulFilePath, toFileName, toFilePostfix);
	}

	public UploadFromLocal(String IP, int PORT, String ulFilePath, String toFileName, String toFilePostfix, int source) {
		super(IP, PORT, ulFilePath, toFileName, toFilePostfix, source);
	}

	@Override
	protected void onStop() {
	}

	@Override
	public void runUploadThread() {
		RandomAccessFile rf = null;
		try {
			onStart();
			File file = new File(fileUrl.trim());
			CCLog.d(TAG, "文件大小："+file.length()+"B");
			// The size goes into the header and is the divisor for progress percentages.
			int size = (int) file.length();
			CCLog.d(TAG, PORT +"  "+fileName +"  "+size);
			rf = new RandomAccessFile(file, "r");
			cmmSocket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(IP, PORT);
			// Waits at most 10 seconds to connect; a timeout or refusal goes to the catch block.
			cmmSocket.connect(inetSocketAddress, 10000);
			cmmSocket.setSendBufferSize(1024 * 256);
			cmmSocket.setTcpNoDelay(true);
			ops = cmmSocket.getOutputStream();
			//文件头部
			byte msgStatus[] = GsonUtils.getByte(900, new UploadRequest(fileName, fileExt, size, MD5.getFileMD5String(file), source));
			// Frame layout: a 2-byte command from shortToByte, a 4-byte length from
			// int2byteArray_spin, then the payload.
			byte commond[] = NetUtil.shortToByte((short) 1);
			byte status[] = NetUtil.int2byteArray_spin(msgStatus.length);
			ops.write(commond);
			ops.write(status);
			ops.write(msgStatus);
			ops.flush();
			//开始传送文件数据
			byte[] fileRecord = new byte[255 * 1024];
			int readLen = 0;
			int sent = 0;
			byte[] data = NetUtil.shortToByte((short) 2);
			// For an empty file read returns -1 at once, so no data frame is sent, the division by
			// size is never reached and onSendSuccess follows directly.
			while (-1 != (readLen = rf.read(fileRecord, 0, fileRecord.length))) {
				// 100L keeps sent * 100 in long; with int, 30,000,000 * 100 would exceed
				// Integer.MAX_VALUE.
				CCLog.d(TAG, "pross " + sent + "    " + sent * 100L / size + "%" + "  tep" + readLen);
				// Reported before the chunk is written, so sent counts only bytes already written;
				// the final chunk is never reported, and onSendSuccess marks completion instead.
				onProgress(sent, size);
				ops.write(data);
				// A short read is trimmed to readLen bytes so the length prefix and payload match.
				if (readLen < fileRecord.length) {
					byte[] realdata = splitAry(fileRecord, 0, readLen);
					ops.write(byteMerger(NetUtil.int2byteArray_spin(readLen), realdata));
					CCLog.d(TAG, "tep..." + readLen + "   " + byteMerger(NetUtil.int2byteArray_spin(readLen), realdata).length);
				} else {
					// A full read sends the whole 255 KB buffer after its length prefix.
					ops.write(byteMerger(NetUtil.int2byteArray_spin(readLen), fileRecord));
					CCLog.d(TAG, "tep..." + readLen + "   " + byteMerger(NetUtil.int2byteArray_spin(readLen), fileRecord).length);
				}
				ops.flush();
				sent += readLen;
			}
			onSendSuccess();
		} catch (Exception e) {
			// The error message is sent before stopping; an exception from stopUpload is only
			// logged, so the finally block still runs.
			onError(AppContext.getString(R.string.push_error));
			CCLog.d(TAG, e.toString());
			try {
				stopUpload();
			} catch (Exception e2) {
				CCLog.d(TAG, e2.toString());
			}
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (Exception e3) {
					CCLog.d(TAG, e3.toString());
				}
			}
		}

	}

}
