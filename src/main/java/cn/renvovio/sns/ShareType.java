/*
 * Target platform; ShareDialog branches on it for title, text and send route.
 */
package cn.renvovio.sns;

public enum ShareType {  

	SINA, TENCENT,QQZONE;  
	  
}
