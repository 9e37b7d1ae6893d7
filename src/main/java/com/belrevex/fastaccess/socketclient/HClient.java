/*
 * Keeps one logged-in TCP session to host:port open until a deadline set at construction. doInit
 * builds a Netty 3 pipeline that frames messages with a 2-byte length, converts between bytes and
 * HObject, and passes received objects to BusinessHandler, which holds a ClientService wrapping
 * the notify callback. connect opens a connection asynchronously, stores the channel on success
 * and writes a login HObject carrying loginData. After every attempt, successful or not, two
 * background threads are started once each: one reconnects every 3 s before the deadline, and one
 * calls stop when the deadline passes. doInit must run before connect, because connect uses the
 * bootstrap.
 */
package com.belrevex.fastaccess.socketclient;

import com.alibaba.fastjson.JSON;
import com.belrevex.fastaccess.socketclient.common.BusinessHandler;
import com.belrevex.fastaccess.socketclient.common.HLog;
import com.belrevex.fastaccess.socketclient.common.HServices;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fastaccess.socketclient.services.ClientService;
import com.belrevex.fataccess.socketcommon.Commands;
import com.belrevex.fataccess.socketcommon.DataToHObject;
import com.belrevex.fataccess.socketcommon.HObject;
import com.belrevex.fataccess.socketcommon.HObjectToData;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class HClient {
	
	/**
	 * host
	 */
	private String host;
	
	/**
	 * port
	 */
	private int port;
	
	/**
	 * Handed to the ClientService registered in doInit; main shows it receiving ChargeOrder
	 * objects.
	 */
	private NofityCallback nofityCallback;
	
	/**
	 * 客户端启动参数
	 */
	private ClientBootstrap bootstrap;
	
	/**
	 * 客户端链接
	 */
	private volatile Channel channel;
	
	/**
	 * 失效时间
	 */
	private Long expiryTime = -1L;
	
	

	/**
	 * 重联检查任务是否启动
	 */
	private volatile boolean reconnectCheckTaskStart=false;
	
	/**
	 * Ensures the expiry thread is started only once; it is read and written only inside the
	 * synchronized checkExpiryTask.
	 */
	private Boolean checkExpiryTask = false;
	
	/**
	 * 是否终止
	 */
	private volatile Boolean stop=false;
	
	/**
	 * 服务集合
	 */
	private HServices hServices;
	
	/**
	 * 登录账号
	 */
	private LoginData loginData;
	
	public HClient( String host, int port, LoginData loginData,Long timeout,NofityCallback nofityCallback) {
		this.host = host;
		this.port = port;
		this.loginData=loginData;
		// The deadline is absolute epoch milliseconds; for example, a 5-minute timeout adds 300000
		// ms to the current time.
		this.expiryTime=System.currentTimeMillis()+timeout;
		this.nofityCallback=nofityCallback;
	}
	
	public void doInit() {
		hServices=new HServices();
		hServices.addService(new ClientService(this.nofityCallback));
		// One boss thread and two worker threads; the last argument sets the worker count to 2.
		ChannelFactory factory = new NioClientSocketChannelFactory(
				Executors.newFixedThreadPool(1),
				Executors.newFixedThreadPool(2), 2);
		bootstrap = new ClientBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				// Inbound bytes go through the frame decoder, then DataToHObject, then
				// BusinessHandler; outbound HObjects are encoded by HObjectToData and then
				// prefixed by LengthFieldPrepender. The decoder reads a 2-byte length at offset 0
				// and strips it, and frames are capped at 10240 bytes: 00 05 followed by 5 bytes
				// yields a 5-byte frame.
				return Channels.pipeline(
						new LengthFieldBasedFrameDecoder(10240, 0, 2, 0, 2),
						new LengthFieldPrepender(2), 
						new DataToHObject(),
						new HObjectToData(),
						new BusinessHandler(hServices)
					);
			}
		});
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		
	}
	
	/**
	 * Both the synchronized lock and the flag keep this to a single reconnect thread, even though
	 * every connect completion calls it.
	 */
	public synchronized  void initReconnectCheckTask(){
		if(!reconnectCheckTaskStart){
			reconnectCheckTaskStart=true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends only when stop clears the flag; after the deadline it keeps
					// waking but makes no attempts.
					while(reconnectCheckTaskStart){
						try {
							if(System.currentTimeMillis()<expiryTime){
								 if ((channel == null || !channel.isConnected())) {
									 	HLog.info(loginData.getUid()+",尝试重连");
			                            // Because connect is asynchronous, an attempt that takes
			                            // longer than 3 s can overlap the next one; the listener's
			                            // guard resolves such races.
			                            connect(); 
			                        }
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							try {
								// The sleep sits in finally so that a failing attempt still waits
								// 3 s before the next check.
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
				
					}
					
				}
			});
			thread.setName("reconnect_check_task");
			thread.start();
		}
		
	}
	
	public void connect(){
        ChannelFuture connect = bootstrap.connect(new InetSocketAddress(host, port));
        connect.addListener( new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future)
					throws Exception {
                if(future.isSuccess()){
                    synchronized(HClient.this){
                        // Attempts may be pending together; one that connects after another keeps
                        // the session is closed, so only one channel logs in.
                        if(channel!=null && channel.isConnected()){
                            future.getChannel().close();
                            return;
                        }
                        // Stored under the same lock as the check, so a racing attempt sees this
                        // channel and closes its own.
                        channel=future.getChannel();
                    }
                    HLog.info(loginData.getUid()+",充值推送客户创建端链接成功");
                    HObject hObject=new HObject();
                    hObject.setCommondId(Commands.login.getId());
                    hObject.setValue(loginData);
                    channel.write(hObject);
                }
                // Runs for failed attempts too, so a first connect that fails still gets retries
                // and an expiry deadline.
                initReconnectCheckTask();
                checkExpiryTask();
			}
		});
	}
	
	
	private synchronized  void checkExpiryTask(){
		if(!checkExpiryTask){
			checkExpiryTask=true;
			Thread thread =new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls once a second. Once the deadline passes it calls stop, but an
					// interrupt returns without calling stop.
					while(true){
						if(System.currentTimeMillis()<expiryTime){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}else{
							break;
						}
					}
	                stop();
				}
			});
			thread.setName("check_expiry_task");
			thread.start();
		}
	}
	
	
	/**
	 * Only the first call has any effect. Clearing reconnectCheckTaskStart ends the reconnect
	 * loop, and releaseExternalResources shuts down the bootstrap's thread pools.
	 */
	public synchronized void stop(){
		if(!stop){
			stop=true;
			reconnectCheckTaskStart=false;
			if(channel!=null && channel.isConnected()){
				channel.close();
			}
			if(bootstrap!=null){
				bootstrap.releaseExternalResources();
			}
			channel=null;
			bootstrap=null;
		}
	}
	
	
	public Boolean isStop(){
		return stop;
	}

	
	
	public LoginData getLoginData() {
		return loginData;
	}

	/**
	 * Demo that opens a 5-minute session to a local server and prints each ChargeOrder as JSON.
	 */
	public static void main(String[] args) throws InterruptedException {
		LoginData loginData =new LoginData();
	
		loginData.setAccessToken("ACCESS_TOKEN_PLACEHOLDER");
		loginData.setChannel("uc");
		loginData.setChannelUid("CHANNEL_UID_PLACEHOLDER");
		loginData.setUid(2005496218L);
		loginData.setProductId(137);
		HClient hClient = new HClient("127.0.0.1", 28888,loginData,TimeUnit.MINUTES.toMillis(5),new NofityCallback() {
					@Override
					public void callback(ChargeOrder chargeOrder) {
						System.out.println(JSON.toJSONString(chargeOrder));
					}
				});
		// doInit must precede connect, since connect needs the bootstrap it builds.
		hClient.doInit();
		hClient.connect();
	
	}

}
