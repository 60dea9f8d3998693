/*
 * Process-wide singleton that tracks whether the master or slave host is current. Each
 * incrSlaveOkCount call raises a counter under the instance lock, and reaching the threshold while
 * on master switches to slave. A daemon scheduled task periodically zeroes the counter and returns
 * to master, as switchToMaster does on demand. isNeedRetryException sorts connection and timeout
 * failures into retryable ones.
 */
package com.duowan.universal.login.client;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理远程服务的访问入口地址
 *
 */
public class ReqHostManager {
	
	/**
	 * 使用的日志类
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	public static final String REQHOST_MASTER = "reqhostMaster";
	public static final String REQHOST_SLAVE = "reqhostSlave";

	/**
	 * Volatile so that isMasterHost, which takes no lock, sees switches made under the lock by
	 * other threads.
	 */
	private volatile String reqhostCurrent = REQHOST_MASTER;

	/**
	 * Guarded by the instance monitor and zeroed by both the periodic task and switchToMaster, so
	 * it only counts calls since the last reset.
	 */
	private  long slaveOkCount = 0;

	/**
	 * Static, so setHostSwithThreshold on the singleton changes it class-wide; with the default
	 * 10, the tenth increment since a reset triggers the switch.
	 */
	private static int hostSwithThreshold = 10;

	/**
	 * Minutes between reset runs; multiplied by 60 because the schedule is in seconds, so 5 gives
	 * 300.
	 */
	private static int hostSwithPeriod = 5;

	// 守护线程：定时任务不阻止应用退出
	private ScheduledExecutorService service = Executors
			.newScheduledThreadPool(1, new ThreadFactory() {
				// Wraps the default factory and changes only the daemon flag.
				public Thread newThread(Runnable r) {
					Thread thread = Executors.defaultThreadFactory().newThread(r);
					thread.setDaemon(true);
					return thread;
				}
			});
	
	/**
	 * Volatile so a fully built instance is visible to threads taking the unlocked check in
	 * getInstance.
	 */
	private static volatile ReqHostManager instance = null;
	
	/**
	 * 获取ReqHostManager实例
	 */
	public static ReqHostManager getInstance(){
		// This first check skips the lock once the instance exists.
		if (instance == null) {
			instance = getInstanceWithLock();
		}
		return instance;
	}

	/**
	 * 带同步的ReqHostManager实例加载
	 */
	private synchronized static ReqHostManager getInstanceWithLock(){
		// Rechecked under the class lock so that concurrent first callers create only one
		// instance.
		if (instance == null) {
			instance = new ReqHostManager();
		}
		return instance;
	}

	private ReqHostManager() {
		this.reqhostCurrent = REQHOST_MASTER;
		// Locks the same monitor as the synchronized instance methods, so a reset never
		// interleaves with an increment or manual switch.
		Runnable resetTask = new Runnable(){
			public void run() {
				// 定期自动切换回主地址
				synchronized (ReqHostManager.this) {
					slaveOkCount = 0;
					if (REQHOST_SLAVE.equals(reqhostCurrent)) {
						logger.info("switch back to master host:"+OpenWSURL.reqHost);
					}
					reqhostCurrent = REQHOST_MASTER;
				}

			}
		};
		// The first reset runs 120 seconds after construction; later ones start 300 seconds after
		// the previous run finishes, since the delay is fixed.
		service.scheduleWithFixedDelay(resetTask, 120,hostSwithPeriod*60, TimeUnit.SECONDS);
	}

	public synchronized void incrSlaveOkCount() {
		slaveOkCount++;
		// Switches only from master; once on slave, further increments just grow the count until a
		// reset.
		if (slaveOkCount >= hostSwithThreshold
				&& REQHOST_MASTER.equals(this.reqhostCurrent)) {
			this.reqhostCurrent = REQHOST_SLAVE;
			logger.info("switch to slave host:"+OpenWSURL.reqHostBak);
		}
	}

	public boolean isMasterHost() {
		return REQHOST_MASTER.equals(this.reqhostCurrent);
	}

	public synchronized void switchToMaster() {
		slaveOkCount = 0;
		this.reqhostCurrent = REQHOST_MASTER;
	}
	
	public void setHostSwithThreshold(int threshold) {
		// Zero or negative values are ignored, leaving the previous threshold in force.
		if (threshold > 0){
			hostSwithThreshold = threshold;
		}
	}

   /**
    * 检测是否要重试
    */
    public boolean isNeedRetryException(Exception e) {
      // Connection and pool timeouts from commons-httpclient, socket timeouts and refused
      // connections are all treated as worth retrying.
      if (e instanceof ConnectTimeoutException ||
	        e instanceof ConnectionPoolTimeoutException ||
	        e instanceof SocketTimeoutException ||
	        e instanceof ConnectException
	        ) {
        return true;
      }else if (e instanceof SocketException) {
        String message = e.getMessage();
        // A plain SocketException is retried only when its message is exactly "Connection
        // refused"; any other socket error returns false.
        if ("Connection refused".equals(message)) {
          return true;
        }
      }
      return false;
    }


}
