/*
 * Builds gateway request URLs from a job number: shared device parameters first, then the
 * job-specific values taken from a caller's map. A single instance is shared through
 * getInstance().
 */
package kr.co.welbetix.science.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlFactory
{
	private static UrlFactory instance = new UrlFactory();
	/**
	 * Default base URL, used unless the gateway.url system property is set.
	 */
	private static final String gateWayUrl = "https://science.welbetix.co.kr/smart/ar/";
	public static final String QUERY = "Q", NID = "NID", NCAT = "NCAT", SCD = "SCD", TKDATA = "TKDATA",
			POPUPKIND = "POPUPKIND";

	private UrlFactory()
	{
	}

	public static UrlFactory getInstance()
	{
		return instance;
	}

	/**
	 * Example: jobCode 6 gives ?JC=1004&AV=...&DN=...&OS=...&MD=..., followed by
	 * &TKDATA=...&POPUPKIND=... for whichever of those keys the map holds.
	 */
	public String getYtnUrl(int jobCode, Context ctx,
			HashMap<String, String> map)
	{
		StringBuilder urlBuilder = new StringBuilder();
		// -Dgateway.url points the app at another gateway, such as the stand-in in stubs/.
		urlBuilder.append(System.getProperty("gateway.url", gateWayUrl));
		
		urlBuilder.append("?");
		urlBuilder.append("JC=");
		urlBuilder.append(getRealJobCode(jobCode));
		
		urlBuilder.append("&AV=");
		try
		{
			String versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
			urlBuilder.append(versionName);
		} catch (PackageManager.NameNotFoundException e1)
		{
			// If the package info cannot be found, the version is reported as 1.0.
			urlBuilder.append("1.0");
		}
		urlBuilder.append("&DN=");
		urlBuilder.append(Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		urlBuilder.append("&OS=");
		try
		{
			// Spaces are removed before encoding, so the value carries no encoded spaces.
			urlBuilder.append(URLEncoder.encode(Build.VERSION.RELEASE
					.replaceAll(" ", ""), "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		urlBuilder.append("&MD=");
		try
		{
			urlBuilder.append(URLEncoder.encode(Build.MODEL
					.replaceAll(" ", ""), "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// extra GET parameters depending on the job
		switch (jobCode)
		{

		// Jobs 1, 2, 3, 5, 6 and 7 read from map, so it must be non-null for them; other jobs
		// never touch it, which is why null is accepted there.
		case 1:
		case 2:
			appendGetParameter(urlBuilder, map, QUERY);
			break;
		case 3:
			appendGetParameter(urlBuilder, map, NID);
			break;
		case 5:
			appendGetParameter(urlBuilder, map, NID);
			appendGetParameter(urlBuilder, map, NCAT);
			break;
		case 6:
			appendGetParameter(urlBuilder, map, TKDATA);
			appendGetParameter(urlBuilder, map, POPUPKIND);
			break;
		case 7:
			appendGetParameter(urlBuilder, map, SCD);
			appendGetParameter(urlBuilder, map, NID);
			appendGetParameter(urlBuilder, map, NCAT);
			break;
		default:
			break;
		}

		Log.e("Live test", urlBuilder.toString());
		return urlBuilder.toString();
	}

	private void appendGetParameter(StringBuilder builder,
			HashMap<String, String> map, String key)
	{
		// Absent keys are skipped entirely rather than sent with an empty value.
		String value = map.get(key);
		if (value != null)
		{
			builder.append("&");
			builder.append(key);
			builder.append("=");
			try
			{
				builder.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	// maps the app's job number to the server's JC value
	private String getRealJobCode(int jobCode)
	{
		// Any job number not listed below leaves JC as an empty string.
		String result = "";
		switch (jobCode)
		{
		case 0:
			result = "1001";
			break;
		case 1:
			result = "1002";
			break;
		case 2:
			result = "1003";
			break;
		case 3:
			result = "1006";
			break;
		case 4:
			result = "1007";
			break;
		case 5:
			result = "1008";
			break;
		case 6:
			result = "1004";
			break;
		case 7:
			result = "1009";
			break;
		case 8:
			result = "1005";
			break;
		case 20:
			result = "2001";
			break;
		default:
			break;
		}
		return result;
	}
}
