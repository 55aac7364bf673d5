package cn.zenvaro.jtshuiyin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
