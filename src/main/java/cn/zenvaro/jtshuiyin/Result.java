package cn.zenvaro.jtshuiyin;

/**
 * FTP 传输结果: whether it succeeded, the time it took (ms) and the server's reply or the size.
 */
public class Result {
	private final boolean succeed;
	private final long time;
	private final String response;

	public Result(boolean succeed, long time, String response) {
		this.succeed = succeed;
		this.time = time;
		this.response = response;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public long getTime() {
		return time;
	}

	public String getResponse() {
		return response;
	}
}
