package cn.zenvaro.jtshuiyin;

/**
 * 水印相机: as UploadFilesys, then PhotoTextb with signimg "1" (caption with the photographer's
 * name, and the sign image).
 */
public class UploadFile extends UploadFilesys {
	{
		layout = R.layout.uploadfile;
		signimg = "1";
	}
}
