/*
 * Runs a single shared TCP client to a device server and reports to an Android Handler. startWork
 * resolves the host and starts ConnectToServerThread, which makes up to three connect attempts. On
 * success it starts ReceiveThread on the new socket and posts CONNECT_SUCCESS; otherwise it posts
 * CONNECT_FAILED. ReceiveThread reads the shared mInputStream and posts CONFIG_SUCCESS or
 * CONNECT_FAILED. sendData writes to whatever socket is current, and stopWork closes streams and
 * socket after raising stopRecieveThread.
 */
package com.jalsadex.bounty.common;

import android.os.Handler;
import android.os.Message;

import com.lib_utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class SocketUtils {
	/**
	 * Holds the one instance. getInstance(Handler) creates it, and destroy clears it.
	 */
	private static SocketUtils mSocketConnect2Server;
	private InetAddress serverAddress;// 服务器地址
	private String serverIp;// 服务器地址
	public boolean stateOfLogin2Server = false;// 与服务器 连接状态
	private OutputStream outStream=null;
	private InputStream mInputStream = null;
	private Socket currentSocket = null;
	private ReceiveThread mReceiveThread = null;
	private ConnectToServerThread mConnectToServerThread=null;
	private int serverSocketPort = Const.Wifi.SOCKET_PORT;// 服务器 端口
	/**
	 * Applied as SO_TIMEOUT on each new socket, so a read that waits longer than 3 s throws
	 * SocketTimeoutException instead of blocking.
	 */
	private Integer socketTimeout = 3000; //3s
	Handler mHandler;
	/**
	 * Shared between stopWork, which sets it, and ReceiveThread, which clears it on start and
	 * checks it each pass.
	 */
	boolean stopRecieveThread = false;
	private Timer mTimer;
	boolean reConnectServer = false;
	/**
	 * The last bytes given to sendData, kept so ReConnectTask can write them again when
	 * reSend2Server is set.
	 */
	private byte[] reSendData;
	boolean reSend2Server = false;

	protected SocketUtils(Handler mHandler) {
		this.mHandler = mHandler;
		mTimer = new Timer();
	}

	/**
	 * Only the first call uses its handler. Later calls return the existing instance and ignore
	 * the argument until destroy clears it.
	 */
	public synchronized static SocketUtils getInstance(Handler mHandler) {
		if (mSocketConnect2Server == null) {
			mSocketConnect2Server = new SocketUtils(mHandler);
		}
		return mSocketConnect2Server;
	}

	/**
	 * Returns null before the first getInstance(Handler) call or after destroy.
	 */
	public synchronized static SocketUtils getInstance() {
		return mSocketConnect2Server;
	}

	/**
	 * Returns the singleton field rather than this, so calls can chain, e.g.
	 * getInstance(h).setServerIP(ip).startWork().
	 */
	public SocketUtils setServerIP(String serverIp) {
		this.serverIp = serverIp;
		return mSocketConnect2Server;
	}


	/**
	 * If the name does not resolve, serverAddress keeps its previous value, which may be null, and
	 * the connect attempts then fail and post CONNECT_FAILED.
	 */
	public void startWork() {
		try {
			serverAddress = InetAddress.getByName(serverIp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// Connecting happens on a background thread, so startWork returns at once and results
		// arrive only as handler messages.
		mConnectToServerThread=new ConnectToServerThread(mHandler);
		mConnectToServerThread.start();
	}

	/**
	 * Clearing the field lets the next getInstance(Handler) build a fresh instance with a new
	 * handler.
	 */
	public void destroy(){
		stopWork();
		mSocketConnect2Server =null;
	}

	public void stopWork() {
		stateOfLogin2Server = false;
		try {
			// Raised before the streams are closed. When the receive read then fails, the loop
			// sees the flag and exits without posting CONNECT_FAILED.
			stopRecieveThread = true;
			if (mConnectToServerThread != null) {
				mConnectToServerThread.interrupt();
			}
			if (mReceiveThread != null) {
				mReceiveThread.interrupt();
			}
			if (mInputStream != null) {
				//todo:if there is some problems in close InputStream?
				mInputStream.close();
			}
			if (outStream != null) {
				//todo:if there is some problems in close OutputStream?
				outStream.close();
			}
			if (currentSocket != null) {
				currentSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reSendData is stored before the socket check, so even a failed write leaves the bytes ready
	 * for a reconnect resend. Being synchronized keeps concurrent writes from interleaving.
	 */
	public synchronized boolean sendData(final byte[] reSendData) {
		this.reSendData = reSendData;
		try {
			if (currentSocket == null) {
				return false;
			}
			// Fetched from the current socket on every call, so a socket replaced by a reconnect
			// is written to.
			outStream = currentSocket.getOutputStream();
			if (outStream != null && outStream != null) {
				outStream.write(reSendData);
				LogUtils.printLog("dev send data to server:"+ConvertTools.bytesToHexString(reSendData));
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			LogUtils.printLog("dev socket is disconnect..................",LogUtils.ERROR);
			e.printStackTrace();
			return false;
		}
	}

	public boolean connectToServer() {
		try {
			stateOfLogin2Server = false;
			LogUtils.printLog("dev connect serverIp=" + serverIp + ":Port="
					+ serverSocketPort);
			// Replaces the shared socket. setSoTimeout below affects only reads, not this connect.
			currentSocket = new Socket(serverAddress, serverSocketPort);
			currentSocket.setSoTimeout(socketTimeout);
			LogUtils.printLog("dev connect success, serverIp=" + serverIp + ":Port="
					+ serverSocketPort);
			return true;
		} catch (Exception e) {
			LogUtils.printLog("dev conect fail :serverIp=" + serverIp + ":Port="
					+ serverSocketPort);
			return false;
		}

	}
	private class ConnectToServerThread extends Thread{
		Handler mHandler;
		boolean isConnectSuccess=false;
		ConnectToServerThread(Handler handler){
			this.mHandler=handler;
		}
		@Override
		public void run() {
			//try 3 times
			LogUtils.printLog("dev ConnectToServerThread start Work");
			isConnectSuccess =false;
			// i takes 0, 2 and 4, giving three attempts with no delay between them. After a
			// success, isConnectSuccess ends the loop after the sleep, even though i is reset to
			// 0.
			for (int i = 0; i < 5&&!isConnectSuccess; i += 2) {
				if (connectToServer()) {
					isConnectSuccess = true;
					mReceiveThread = new ReceiveThread(currentSocket, mHandler);
					mReceiveThread.start();
					// CONNECT_SUCCESS is posted only after the receive thread has started on the new socket.
					sendMsgToHandler(mHandler, Const.Msg.CONNECT_SUCCESS, "");
					try {
						// An interrupt from stopWork ends this sleep early.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i=0;
				}
			}
			if(!isConnectSuccess){
				//连接服务器失败!!!!!!!!!!!!!!!!!!!!!!!!!
				sendMsgToHandler(mHandler, Const.Msg.CONNECT_FAILED, "") ;
			}
			LogUtils.printLog("dev ConnectToServerThread stop Work");
		}
	}
	/**
	 * Each call passes an empty string as the message object.
	 */
	private void sendMsgToHandler(Handler mHandler, int what, String msgObject) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = msgObject;
		mHandler.sendMessage(msg);
	}

	private class ReceiveThread extends Thread {
		Handler mHandler;
		ReceiveThread(Socket mSocket, Handler mHandler) {
			this.mHandler = mHandler;
			try {
				// Assigns the shared field so stopWork can close it. If getInputStream throws, the
				// field keeps its previous value.
				mInputStream = mSocket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.printLog("IOException ReceiveThread this.mInputStream = mSocket.getInputStream()IOException ");
			}
		}

		private byte[] sRecieveBuffer;
		private int size=0;
		@Override
		public void run() {
			stopRecieveThread = false;
			LogUtils.printLog( "ReceiveThread start Work");
			while (!stopRecieveThread&&!Thread.currentThread().isInterrupted()) {
				LogUtils.printLog( "ReceiveThread  Work....");
				// A fresh 128-byte buffer each pass. read returns up to 128 bytes, or -1 at end of
				// stream.
				sRecieveBuffer = new byte[128];
				try {
					size = mInputStream.read(sRecieveBuffer);
				} catch (SocketTimeoutException e) {
					// read timeouts are expected; nothing was received
					size = 0;
				} catch (IOException e) {
					size = -1;
				}
				if (size < 0) {
					// The device closed or broke the connection: CONNECT_FAILED, unless stopWork closed it.
					if (!stopRecieveThread) {
						sendMsgToHandler(mHandler, Const.Msg.CONNECT_FAILED, "");
					}
					break;
				}
				if (size > 0) {
					// Decoded with the platform default charset, which leaves the single-byte '1'
					// intact.
					String received = new String(sRecieveBuffer, 0, size);
					// Any chunk holding the character '1' posts CONFIG_SUCCESS. A marker split across
					// two reads is still seen, since it is a single byte.
					if (received.contains("1")) {
						sendMsgToHandler(mHandler, Const.Msg.CONFIG_SUCCESS, "");
					}
				}
				try {
					// An interrupt during this sleep is caught, which clears the interrupt flag.
					// Stopping then depends on stopRecieveThread or the closed stream.
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogUtils.printLog("ReceiveThread stop Work");
		}
	}
	/**
	 * Retries while reConnectServer is set, allowing up to five consecutive failures. A success
	 * clears reConnectServer, ending the loop. It posts CONNECT_SUCCESS only when a resend was
	 * pending.
	 */
	private class ReConnectTask extends TimerTask {
		int count=0;
		@Override
		public void run() {
			while (reConnectServer&&count<5) {
				//connect to Server
				if(connectToServer()){
					LogUtils.printLog("dev reConnetServer success!!!!!!!!!!!!!!!!!");
					try {
						// Replacing the shared stream means a running ReceiveThread, which reads
						// the field on every pass, continues on the new socket.
						mInputStream = currentSocket.getInputStream();
						reConnectServer = false;
						if(reSend2Server){
							reSend2Server = false;
							sendData(reSendData);

							sendMsgToHandler(mHandler, Const.Msg.CONNECT_SUCCESS, "");
						}
						// Resetting count means a later run of this same task object again allows
						// five failures.
						count=0;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					LogUtils.printLog("dev reConnectServer failed!!!!!!!!!!!!!!!!!");
					count++;
					// CONNECT_FAILED is posted exactly once, on the fifth consecutive failure, and the
					// loop then ends.
					if (count == 5) {
						// reconnect failed 5 times
						sendMsgToHandler(mHandler, Const.Msg.CONNECT_FAILED, "") ;
						LogUtils.printLog("dev socket reConnect!!!!!!!!!!!!!!!!");
					}
				}
			}
		}
	}

}
