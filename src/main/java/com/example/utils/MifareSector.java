/*
 * Holds one sector's index, its A and B keys, an authorization flag, and a four-block array that
 * the constructor allocates with null entries.
 */
package com.example.utils;

public class MifareSector {
	/** 
    * 扇区块数 
    */ 
	public static final int BLOCKCOUNT = 4 ;
	/** 
     * 扇区序号 
     */
	public int sectorIndex;
	/** 
     * 扇区秘钥A 
     */
	public MifareKey keyA;
    /** 
     * 扇区秘钥B 
     */
	public MifareKey keyB;
	/** 
     * 是否已认证 
     */
	public boolean authorized;
	/** 
     * 该扇区下的块 
     */
	public MifareBlock[] blocks;
    public MifareSector()
    {
    	blocks = new MifareBlock[BLOCKCOUNT];
    }
}
