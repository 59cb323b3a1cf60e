/*
 * Names the video sites as enum constants and maps an integer site code to one of them.
 * fromInteger pairs each code from 0 to 44 with the constant at the same position in declaration
 * order, so code 3 yields VSite_Youtube. Every other value falls back to VSite_UnSupported.
 */
package cn.tordarel.siteparser;

public enum VideoSiteID {

	/**
	 * Declaration order matters here. Each constant's ordinal equals its code in fromInteger, so
	 * inserting or reordering constants without changing the switch would make ordinal() and
	 * fromInteger disagree.
	 */
	VSite_UnSupported, VSite_Sina, VSite_Youku, VSite_Youtube, VSite_Tudou, VSite_Ku6, VSite_Umiwi, VSite_17173, VSite_QQ, VSite_Qiyi, VSite_Cntv,
			VSite_56, VSite_M1905, VSite_6CN, VSite_Joy, VSite_163, VSite_iFeng, VSite_LeTv, VSite_Funshion, VSite_Wasu, VSite_PPTV, VSite_PPS,
			VSite_baomihua, VSite_sohu, VSite_TangDou, VSite_V1, VSite_Novamov, VSite_Allmyvideos, VSite_Videomega,  VSite_61, VSite_Beva, VSite_Vmovier, 
			VSite_Vimeo, VSite_BlipTv, VSite_CbsNews, VSite_Acfun, VSite_BiliBili, VSite_YinyueTai,
			VSite_Xiami, VSite_Douban, VSite_Mtime, VSite_Kugou, VSite_Kuwo, VSite_KanKan, VSite_Taobao;
	/**
	 * An explicit switch, unlike indexing values(), returns VSite_UnSupported for out-of-range
	 * input such as -1 or 45 instead of throwing ArrayIndexOutOfBoundsException.
	 */
	public static VideoSiteID fromInteger(int x) {
        switch(x) {
        // Code 0 and the default branch give the same result, so a caller cannot tell an explicit
        // unsupported code from an unknown one.
        case 0:
            return VSite_UnSupported;
        case 1:
            return VSite_Sina;
        case 2:
            return VSite_Youku;
        case 3:
            return VSite_Youtube;
        case 4:
            return VSite_Tudou;
        case 5:
            return VSite_Ku6;
        case 6:
            return VSite_Umiwi;
        case 7:
            return VSite_17173;
        case 8:
            return VSite_QQ;
        case 9:
            return VSite_Qiyi;
        case 10:
            return VSite_Cntv;
        case 11:
            return VSite_56;
        case 12:
            return VSite_M1905;
        case 13:
            return VSite_6CN;
        case 14:
            return VSite_Joy;
        case 15:
            return VSite_163;
        case 16:
            return VSite_iFeng;
        case 17:
            return VSite_LeTv;
        case 18:
            return VSite_Funshion;
        case 19:
            return VSite_Wasu;
        case 20:
            return VSite_PPTV;
        case 21:
            return VSite_PPS;
        case 22:
            return VSite_baomihua;
        case 23:
            return VSite_sohu;
        case 24:
            return VSite_TangDou;
        case 25:
            return VSite_V1;
        case 26:
            return VSite_Novamov;
        case 27:
            return VSite_Allmyvideos;
        case 28:
            return VSite_Videomega;
        case 29:
            return VSite_61;
        case 30:
            return VSite_Beva;
        case 31:
            return VSite_Vmovier;
        case 32:
            return VSite_Vimeo;
        case 33:
            return VSite_BlipTv;
        case 34:
            return VSite_CbsNews;
        case 35:
            return VSite_Acfun;
        case 36:
            return VSite_BiliBili;
        case 37:
            return VSite_YinyueTai;
        case 38:
            return VSite_Xiami;
        case 39:
            return VSite_Douban;
        case 40:
            return VSite_Mtime;    
        case 41:
            return VSite_Kugou;
        case 42:
            return VSite_Kuwo;
        case 43:
            return VSite_KanKan;
        case 44:
            return VSite_Taobao;
	    // Any code not listed, including negatives and anything above 44, maps to
	    // VSite_UnSupported. Adding a new site takes both a new constant and a new case here.
	    default:
	    	return VSite_UnSupported;
        }
    }
};
