package kr.co.welbetix.science.util;

public class CommonUtil {
	/**
	 * 두 배열을 순서대로 이어 붙인 새 배열을 돌려준다.
	 */
	public static String[] stringJoin(String[] first, String[] second)
	{
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
