package cn.zenvaro.jtshuiyin;

/**
 * 地块续拍 (after PhotoText saved a plot photo): the same as Dikuaiphonec on its own layout.
 */
public class Dikuaiphoned extends Dikuaiphonec {
	{
		layout = R.layout.dikuaiphoned;
	}
}
