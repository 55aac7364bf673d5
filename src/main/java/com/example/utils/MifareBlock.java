package com.example.utils;

/**
 * 块 of a MifareSector.
 */
public class MifareBlock {
}
