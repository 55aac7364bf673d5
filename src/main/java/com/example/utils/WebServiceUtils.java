package com.example.utils;

import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * SOAP 1.1 calls to the farm-management web service (.asmx).
 */
public class WebServiceUtils {

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	public static void callWebService(String url, String methodName,
			Map<String, String> properties, WebServiceCallBack callBack) {
		// TODO(issue 3)
		callBack.callBack(null);
	}

	public static String CallWebServiceb(String methodName, Map<String, String> params) {
		// TODO(issue 3)
		return null;
	}
}
