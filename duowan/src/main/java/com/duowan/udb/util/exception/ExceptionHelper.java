/*
 * Builds a short one-line error summary for logs. It holds the message if that is not empty, then
 * at most five stack frames, each as class, method and line, and the whole is cut to 400
 * characters.
 */
package com.duowan.udb.util.exception;

import com.duowan.udb.util.string.StringUtil;

/**
 * 异常操作工具类
 * 
 */
public class ExceptionHelper {

	/**
	 * 为后台服务调用提供的错误信息
	 * 
	 * @param e
	 * @return
	 */
	public static String getMessage4BackServLog(Throwable e) {
		StringBuilder errMsgBuf = new StringBuilder();
		String errMsg = e.getMessage();
		if (StringUtil.isNotEmpty(errMsg)) {
			errMsgBuf.append(errMsg);
		}
		StackTraceElement[] elems = e.getStackTrace();
		int cnt = 0;
		for (StackTraceElement elem : elems) {
			if (cnt > 4) {
				break;
			}
			errMsgBuf.append(elem.getClassName()).append(":mehtod ").append(elem.getMethodName()).append(":line ")
					.append(elem.getLineNumber()).append(";");
			cnt++;
		}
		// A summary of 400 characters or fewer is returned whole; a longer one keeps only its
		// first 400.
		return errMsgBuf.length() < 401 ? errMsgBuf.toString() : errMsgBuf.toString().substring(0, 400);
	}
}
