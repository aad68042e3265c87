/*
 * Shared constants for the logging code: text keys that name log fields, numeric log level codes,
 * a separator for several recipient entries, and the slot layout of a fixed-size recipient array.
 * There is no behaviour here. Other code refers to these names, so changing a value changes what
 * every user reads or writes.
 */
package pluto.log;

public interface Log 
{

	/**
	 * Callers use the string value, not the Java name, as the field key. Two constants with the
	 * same value therefore address the same field.
	 */
	public static final String LOG_SEND_TYPE 			= "STYPE";
	public static final String LOG_T_DATE				= "T_DATE";
	public static final String LOG_T_DATE_YYYYMMDD 		= "T_DATE_YYYYMMDD";
	public static final String LOG_MEMBER_ID			= "M_ID";
	public static final String LOG_MEMBER_NAME			= "M_NAME";
	public static final String LOG_MEMBER_ID_SEQ		= "M_ID_SEQ";
	public static final String LOG_LIST_TABLE			= "LIST_TABLE";
	public static final String LOG_RESULT_TABLE			= "RESULT_TABLE";
	/**
	 * The key text is POST_ID even though the constant is named for a mail ID. Anything matching
	 * on the key must use POST_ID.
	 */
	public static final String LOG_MAIL_ID				= "POST_ID";
	public static final String LOG_SECURE_FLAG			= "SECURE_FLAG";
	public static final String LOG_ADDITIONAL_INFO		= "ADDITIONAL_INFO";

	/**
	 * LOG_SERVER_ID and LOG_TR_SERVER_ID both hold "SERVER_ID", so they are interchangeable keys
	 * for one field.
	 */
	public static final String LOG_SERVER_ID			= "SERVER_ID";

	public static final String LOG_SMS_TYPE				= "SMS_TYPE";
	public static final String LOG_IP					= "LOG_IP";
	public static final String LOG_MOBILE_TR			= "MOBILE_CODE";

	public static final String LOG_WORKDAY				= "WORKDAY";
	public static final String LOG_SEQNO				= "SEQNO";
	public static final String LOG_WORK_SEQ				= "WORK_SEQ";

	public static final String LOG_TR_KIND				= "KIND";
	public static final String LOG_TR_CLOSE				= "TC";
	public static final String LOG_TR_CID				= "CID";

	public static final String LOG_TR_DUR_TIME			= "DT";
	public static final String LOG_TR_LOG_DATE			= "TIME_YYYYMMDD";
	public static final String LOG_TR_RESEARCH_VARIABLES = "RESEARCH_VARIABLES";
	public static final String LOG_TR_SERVER_ID			= "SERVER_ID";

	public static final String LOG_CHANNEL_TYPE			= "CHANNEL_TYPE";

	public static final String LOG_MAIL_TYPE			= "MSG_TYPE";
	public static final String LOG_MAIL_TYPE_SEQ		= "MSG_TYPE_SEQ";
	public static final String LOG_MEMBER_MAIL_ID		= "MEMBER_MAIL_ID";
	public static final String LOG_ANS01				= "ANS01";
	public static final String LOG_ANS02				= "ANS02";
	public static final String LOG_ANS03				= "ANS03";

	public static final String LOG_T_TYPE				= "T_TYPE";
	public static final String LOG_T_CODE				= "T_CODE";
	public static final String LOG_STEP					= "STEP";
	public static final String LOG_TOKEN_ID				= "TOKEN_ID";
	public static final String LOG_MX_RECORD			= "MX_RECORD";
	public static final String LOG_DELAY				= "DELAY";
	public static final String LOG_DOMAIN				= "DOMAIN";
	public static final String LOG_WORKER				= "WORKER";

	public static final String LOG_ETC_LOG				= "ETC_LOG";
	public static final String LOG_MGS_SEQ				= "MGS_SEQ";
	public static final String LOG_LIMIT_DATE			= "LIMIT_DATE";
	public static final String LOG_MAPPING				= "MAPPING";
	public static final String LOG_NEXT_GENERATE		= "NEXT_GEN";
	public static final String LOG_TOKEN_ENCRYPT		= "TOKEN_ENCRYPT";
	
	/**
	 * The levels are distinct and ascend from 1 to 6: start, success, then four error variants.
	 * Code that compares levels numerically depends on this order.
	 */
	public final static short LOG_LEVEL_START			= 1;
	public final static short LOG_LEVEL_SUCCESS			= 2;
	public final static short LOG_LEVEL_C_ERROR			= 3;
	public final static short LOG_LEVEL_N_ERROR			= 4;
	public final static short LOG_LEVEL_X_ERROR			= 5;
	public final static short LOG_LEVEL_DENY_ERROR		= 6;
	
	/**
	 * If this is split with String.split, the text must be quoted (for example with
	 * Pattern.quote), because '*' is a regex metacharacter.
	 */
	public final static String DELIMINATOR_MUTI_RCPT_INFO = "<*>";
	/**
	 * Slots 0 to 12 below fill an array of this size exactly.
	 */
	public final static int SIZE_OF_RCPT_ARRAY			= 13;
	
	/**
	 * The indexes are contiguous and unique from 0 to 12. A new slot needs the next free index and
	 * a matching increase of SIZE_OF_RCPT_ARRAY, or writes to it go out of bounds.
	 */
	public final static int INDEX_OF_SEND_KIND			= 0;
	public final static int INDEX_OF_POST_ID			= 1;
	public final static int INDEX_OF_MEMBER_ID			= 2;
	public final static int INDEX_OF_TOKEN_ID			= 3;
	public final static int INDEX_OF_CONTENT			= 4;
	public final static int INDEX_OF_SPOOL				= 5;
	public final static int INDEX_OF_MAIL_FROM			= 6;
	public final static int INDEX_OF_DOMAIN				= 7;
	public final static int INDEX_OF_PARSING_MESSAGE	= 8;
	public final static int INDEX_OF_STEP				= 9;
	public final static int INDEX_OF_LIST_TABLE			= 10;
	public final static int INDEX_OF_EMAIL_ENCRYPT		= 11;
	public final static int INDEX_OF_RESULT_TABLE		= 12;

}
