/*
 * Holds the database base name; CopyDBToSDCard appends ".db" to it to find the file.
 */
package cn.zenvaro.jtshuiyin;

public class Constant {
	public static final String DB_NAME = "syphotodb";  /* 数据库名称 */
}
