/*
 * Maps between language tag strings and the integer codes declared below. Only zh-cn, vi and th
 * round-trip; every other tag or code falls back to "en" or en.
 */
package com.jallevia.xiyou;

class LangType {
	public static final int zh_CN = 0;
	public static final int zh_TW = 1;
	public static final int ko_KR = 2;
	public static final int vi_VN = 3;
	public static final int th_TH = 4;
	public static final int en = 5;
	
	static public int GetLangType(String lang)
	{
		int nLang = zh_CN;
		// A null lang throws NullPointerException here, because a switch on a String dereferences
		// it.
		switch(lang)
		{
			case "zh-cn" : nLang = zh_CN; break;
            case "vi"    : nLang = vi_VN; break;
            case "th"    : nLang = th_TH; break;
            default      : nLang = en; break;
		}
		return nLang;
	}
	
	static public String GetLangStr(int lang)
	{
		String strLang = "zh-cn";
		switch(lang)
		{
            case zh_CN : strLang = "zh-cn"; break;
            case vi_VN : strLang = "vi";     break;
            case th_TH : strLang = "th";    break;
            // zh_TW, ko_KR and en all reach this default, so each yields "en".
            default    : strLang = "en";     break;
		}
		return strLang;
	}
}
