/*
 * Downloads a URL to a file on a background thread and resumes from a partial file. A first GET
 * reads the total size. A second request then asks for the remaining range, or fetches the whole
 * file, and writes it at the right offset. Progress percentages, completion and errors are posted
 * to the caller's handler using what codes the caller supplies. A null handler gets no messages.
 */
package com.android.gamelib.network.download;

import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	
	private String url;	
	private String filePath;
	/**
	 * When true, an existing file is deleted so the download starts from zero. When false, its
	 * length becomes the resume offset.
	 */
	private boolean overwrite = false;
	
	public FileDownloader(String url, String filePath, boolean overwrite){
		this.url = url;		
		this.filePath = filePath;
		this.overwrite = overwrite;
	}
	
	public void startDownload(int errorWhat, int completeWhat, int progressWhat , Handler handler){
		DownloadThread thread = new DownloadThread(errorWhat, completeWhat, progressWhat, handler);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}	
	
	class DownloadThread extends Thread {
		private Handler handler;
		private int errorWhat, completeWhat, progressWhat;
		public DownloadThread(int errorWhat, int completeWhat, int progressWhat ,Handler handler){	
			this.handler = handler;
			this.errorWhat = errorWhat;
			this.completeWhat = completeWhat;
			this.progressWhat = progressWhat;
		}
		
		@Override
		public void run() {
			try {
				long existSize = 0;
				File saveFile = null;
				saveFile = new File(filePath);
				if (saveFile.exists()) {
					if (overwrite) {
						saveFile.delete();
					} else {
						existSize = saveFile.length();
					}
				} else {
					// The parent folder is created only when the target file does not exist yet.
					File fileParent = new File(saveFile.getParent());
					if (!fileParent.exists()) {
						fileParent.mkdirs();
					}
				}
				
				URL downloadUrl = new URL(url);				
				HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(30000);				
				conn.setReadTimeout(30000);
				conn.connect();
				JRLogger.getInstance().printLog("http status code=" + conn.getResponseCode());
				// A 304 reply is reported as complete without touching the file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = completeWhat;
						handler.sendMessage(msg);
					}
					return;
				}
				// A missing Content-Length header makes the parse throw, which ends in the error
				// message.
				long totalsize = Integer.parseInt(conn.getHeaderField("Content-Length"));				
				conn.disconnect();
				conn = null;
				
				JRLogger.getInstance().printLog("download file size=" + totalsize + ",exists file size=" + existSize);
				
				HttpURLConnection conn2 = (HttpURLConnection) downloadUrl.openConnection();
				// For example, a held file of 1000 bytes with a total of 1000 is reported
				// complete. The second connection is opened but never connected.
				if (existSize == totalsize) {
					JRLogger.getInstance().printLog("exists file euqale downloadfile,return");					
					if (handler != null) {
						Message msg = new Message();
						msg.what = completeWhat;
						handler.sendMessage(msg);
					}
					
				}else{
					// A file larger than the remote total is deleted, and the download restarts
					// from zero with no Range header.
					if (existSize > totalsize) {
						JRLogger.getInstance().printLog("exists file larger than downloadfile,delete file and set offset 0");					
						saveFile.delete();
						existSize = 0;
					} else {
						JRLogger.getInstance().printLog("exists file size=" + existSize);
						// For example, with 4000 bytes held of 10000, this sends "bytes=4000-"; a
						// 206 reply then carries the remaining 6000 bytes.
						conn2.setRequestProperty("RANGE", "bytes=" + existSize +"-");
					}
					
					conn2.setRequestMethod("GET");
					conn2.setConnectTimeout(30000);
					conn2.setReadTimeout(30000);			
					conn2.connect();
					JRLogger.getInstance().printLog("http status code=" + conn2.getResponseCode());					
					if (conn2.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {					
						JRLogger.getInstance().printLog("need download size=" + Integer.parseInt(conn2.getHeaderField("Content-Length")));
						// A server that ignores the range answers 200 with the whole file, which is then
						// written over the held bytes from the start.
						if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
							existSize = 0;
						}
						InputStream in = conn2.getInputStream();
						// Opening in "rw" mode does not truncate the file, so seeking to existSize
						// continues after the held bytes.
						RandomAccessFile out = new RandomAccessFile(filePath,"rw");
						if (existSize > 0){
							out.seek(existSize);
							//write first progress event						
							if (handler != null) {
								Message msg = new Message();
								msg.what = progressWhat;
								// The first event reports the held part; with 4000 of 10000 held,
								// this is 40.
								msg.arg1 = (int)(existSize*100/totalsize);
								handler.sendMessage(msg);
							}						
						}
						int download_buffer_size = 5120;
						byte[] buffer = new byte[download_buffer_size];					
						int receive = 0;							
						while ((receive = in.read(buffer, 0, buffer.length)) > 0) {						
							out.write(buffer, 0, receive);
							existSize += receive;
							if (handler != null) {
								Message msg = new Message();
								msg.what = progressWhat;
								// Percentages use the total from the first request. After one more
								// 5120-byte read, the example gives 9120 × 100 / 10000 = 91.
								msg.arg1 = (int)(existSize*100/totalsize);
								handler.sendMessage(msg);
							}									
						}
						out.close();
						in.close();	
						conn2.disconnect();	
						if (handler != null) {
							Message msg = new Message();
							msg.what = completeWhat;
							handler.sendMessage(msg);
						}
					}else {
						// A 304 reply to the second request is also reported as complete.
						if (handler != null) {
							Message msg = new Message();
							msg.what = completeWhat;
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception exception) {
				// Failures such as a refused connection or a 30-second timeout all end here and
				// post errorWhat.
				exception.printStackTrace();
				JRLogger.getInstance().printLog("HTTPDownload thread error: " + exception.getMessage());
				if (handler != null) {
					handler.sendEmptyMessage(errorWhat);
				}
			}
		}
	}

}
