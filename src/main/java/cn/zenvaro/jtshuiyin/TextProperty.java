/*
 * Splits text from a reader into lines of at most wordNum characters, storing them in order in a
 * fixed array, with heigt counting the slots filled.
 */
package cn.zenvaro.jtshuiyin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TextProperty {
 /**
  * Holds at most 1024 pieces in total. Storing one more throws ArrayIndexOutOfBoundsException.
  */
 private String[] context = new String[1024];
 private int heigt;
 
 public TextProperty(int wordNum, InputStreamReader in  ) throws Exception {
  String str;
  int i=0;
  BufferedReader br = new BufferedReader(in);
  
  while((str=br.readLine())!=null){
   //第i个字符串的处理
   if(str.length()>wordNum){
    //当前字符串长度大于单行最大字符数  
    //需要拆分到多个字符串中
    int j=0;
    // wordNum must be at least 1. With wordNum 4, abcdefghij gives abcd and efgh here, then ij
    // from the tail step. A line of exactly 8 characters gives two full pieces and no empty one.
    while((j+wordNum)<str.length()){
     context[i++]=str.substring(j,j+wordNum);
     j+=wordNum;
    }//endwhile
    context[i++]=str.substring(j,str.length());
   }else{
    // Lines no longer than wordNum, including empty ones, are stored whole.
    context[i++]=str;
   }//endif
  }//endwhile
  this.heigt = i;
  
  in.close(); 
  br.close();  
  
 }
 
 public int getHeigt(){
  return heigt;
 }
 
 /**
  * Returns the backing array itself. Only the first getHeigt() entries are set, and the rest are
  * null.
  */
 public String[] getContext(){
  return context;
 }
 
}
