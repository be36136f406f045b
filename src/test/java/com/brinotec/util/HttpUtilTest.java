package com.brinotec.util;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	@Test
	public void buildUrlParamsJoinsTheEncodedValuesAndGivesNothingForNoBundle() {
		assertEquals("", HttpUtil.buildUrlParams(null));
		Bundle params = new Bundle();
		params.putString("keyword", "a b&健");
		params.putString("page", "2");
		assertEquals(new HashSet<String>(Arrays.asList("keyword=a+b%26%E5%81%A5", "page=2")),
				new HashSet<String>(Arrays.asList(HttpUtil.buildUrlParams(params).split("&"))));
	}

	@Test
	public void encodeURIKeepsLettersDigitsAndMarksAndEscapesTheRestAsUtf8() {
		assertNull(HttpUtil.encodeURI(null));
		assertEquals("http://h/a-b_c.d!~*'()\"", HttpUtil.encodeURI("http://h/a-b_c.d!~*'()\""));
		assertEquals("a+b%3Fc%26d%3D%25%E5%81%A5", HttpUtil.encodeURI("a b?c&d=%健"));
	}

	@Test
	public void doHttpGetOnAHostThatDoesNotAnswerReturnsNull() {
		assertNull(HttpUtil.doHttpGet("http://127.0.0.1:1/", null));
	}
}
