package com.example.utils;

/**
 * 扇区秘钥 of a MifareSector.
 */
public class MifareKey {
}
