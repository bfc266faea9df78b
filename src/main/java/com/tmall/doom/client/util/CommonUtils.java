/*
 * Static helpers used across the client: a filtered stack trace of the caller, a normalized key
 * for SQL text, rendering a Throwable as a string, identity strings for invocations, cleanup of
 * method names, and console logging with a timestamp prefix. The helpers do not call each other,
 * except that the stack-trace string is built from the model method. The only shared state is the
 * date formatter behind the log prefix, which is used under a lock.
 */
package com.tmall.doom.client.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CommonUtils {

	public static String buildStackTrace() {
		return buildBuildStackTraceModel().getStackTrace();
	}

	/**
	 * Captures the current stack and keeps frames whose lowercased class name matches none of the
	 * excluded prefixes or substrings. Each kept frame becomes one line, "class.method@line", with
	 * the class name in lowercase. methodLineNumber is not set here, so it stays 0.
	 */
	public static BuildStackTraceModel buildBuildStackTraceModel() {
		BuildStackTraceModel buildStackTraceModel = new BuildStackTraceModel();
		Throwable throwable = new Throwable("doom-ex-buildStackTrace");
		StackTraceElement[] traces = throwable.getStackTrace();
		StringBuilder builder = new StringBuilder();
		String className;
		int deep = 0;
		if (traces != null && traces.length > 0) {
			for (StackTraceElement e : traces) {
				className = e.getClassName();
				if (className != null) {
					className = className.toLowerCase();
					// The matches run on the lowercased name, so "aop", "interceptor", "cglib" or
					// "springframework" anywhere in a class name drops that frame.
					if (!className.startsWith("com.tmall.doom")
							&& !className.startsWith("sun")
							&& !className.startsWith("java")
							&& !className.startsWith("org.apache")
							&& !className.contains("springframework")
							&& !className.contains("cglib")
							&& !className.contains("aop")
							&& !className.contains("interceptor")) {
						builder.append(className + "." + e.getMethodName())
								.append("@").append(e.getLineNumber())
								.append("\n");
						// Stops after the ninth kept frame: deep becomes 9 there and 9 > 8.
						if (++deep > 8) {
							break;
						}
					}
				}
			}
		}
		buildStackTraceModel.setStackTrace(builder.toString());
		return buildStackTraceModel;
	}

	public static final class BuildStackTraceModel {
		private String stackTrace;
		private int methodLineNumber;

		public String getStackTrace() {
			return stackTrace;
		}

		public void setStackTrace(String stackTrace) {
			this.stackTrace = stackTrace;
		}

		public int getMethodLineNumber() {
			return methodLineNumber;
		}

		public void setMethodLineNumber(int methodLineNumber) {
			this.methodLineNumber = methodLineNumber;
		}
	}

	public static String sqlKey(String sql) {
		if (StringUtils.isNotEmpty(sql)) {
			StringBuilder sqlBuilder = new StringBuilder();
			int len = sql.length();
			char ch;
			boolean isInComment = false;
			for (int i = 0; i < len; i++) {
				ch = sql.charAt(i);
				if (!isInComment) {
					if (ch == '/' && i != (len - 1) && sql.charAt(i + 1) == '*') {
						isInComment = true;
					}

					if (!isInComment) {
						if (ch >= 'A' && ch <= 'Z') {
							ch = (char) (ch + 32);
						}
						if (ch == '`' || ch == '(' || ch == ')') {
							continue;
						}
						sqlBuilder.append(ch);
					}
				} else {
					if (ch == '/' && i != 0 && sql.charAt(i - 1) == '*') {
						isInComment = false;
					}
				}
			}

			String sqlTmp = sqlBuilder.toString();
			sqlTmp = sqlTmp.replaceAll("as", " ");
			// This removes every space, including those put in for "as"; tabs and newlines are
			// kept.
			sqlTmp = sqlTmp.replace(" ", "");
			while (sqlTmp.contains("  ")) {
				sqlTmp = sqlTmp.replaceAll("  ", " ");
			}
			return sqlTmp;
		} else {
			return null;
		}
	}

	/**
	 * Returns the full printStackTrace text. If that text does not start with the class name, for
	 * example when toString is overridden, the class name is put in front: followed by a newline
	 * when the message is empty, otherwise by a colon. A null throwable causes
	 * NullPointerException.
	 */
	public static String throwableString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		String result = sw.toString();
		if (result.startsWith(throwable.getClass().getName())) {
			return result;
		} else if ("".equals(throwable.getMessage())) {
			return throwable.getClass().getName() + "\n" + result;
		} else {
			return throwable.getClass().getName() + ":" + result;
		}
	}

	/**
	 * Produces "service@method(Types)"; for example, ("a.B", "run", {"java.lang.String", "int"})
	 * gives "a.B@run(String,int)".
	 */
	public static String buildInvokeIdentity(String serviceName, String method, String[] paramsType) {
		StringBuilder sb = new StringBuilder();
		sb.append(serviceName + "@");
		sb.append(buildMethodIdentity(method, paramsType));
		return sb.toString();
	}

	/**
	 * Each parameter type is cut to the text after its last '.' or '$', whichever comes later, so
	 * "a.b.Outer$Inner" becomes "Inner". A null entry prints "null", and a null array gives
	 * "method()".
	 */
	public static String buildMethodIdentity(String method, String[] paramsType) {
		StringBuilder sb = new StringBuilder();
		sb.append(method);
		sb.append("(");
		if (paramsType != null) {
			for (int i = 0; i < paramsType.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				if (paramsType[i] == null) {
					sb.append("null");
					continue;
				}
				int lastIdx = paramsType[i].lastIndexOf(".");
				int lastDollarIdx = paramsType[i].lastIndexOf("$");
				lastIdx = lastIdx > lastDollarIdx ? lastIdx : lastDollarIdx;
				sb.append(paramsType[i].substring(lastIdx + 1));
			}
		}
		sb.append(")");
		return sb.toString();
	}

	public static String getRealMethodName(Method method) {
		if (method == null) {
			return null;
		}
		String name = method.getName();
		int idx = name.lastIndexOf("_$");
		if (idx < 0) {
			return name;
		} else {
			return name.substring(0, idx);
		}
	}

	/**
	 * SimpleDateFormat is not thread-safe, so logPrefix, which every log call goes through, is
	 * synchronized.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds "<yyyy-MM-dd HH:mm:ss> [doom] - <level> " with a trailing space, so the message can
	 * be appended directly.
	 */
	private static synchronized String logPrefix(String level) {
		return String.format("%s [%s] - %s ", sdf.format(new Date()), "doom",
				level);
	}

	public static void logInfo(String info) {
		System.out.println(logPrefix("info") + info);
	}
	public static void print(String info){
		System.out.print(logPrefix("info") + info);
	}
	public static void simplePrint(String info){
		System.out.print(info);
	}

	/**
	 * Writes to standard output with the "info" label; the two-argument overload below writes to
	 * standard error and adds the stack trace.
	 */
	public static void logError(String error) {
		System.out.println(logPrefix("info") + error);
	}

	/**
	 * e must not be null; its stack trace is printed to standard error after the message line.
	 */
	public static void logError(String error, Throwable e) {
		System.err.println(logPrefix("info") + error);
		e.printStackTrace(System.err);
	}
}
