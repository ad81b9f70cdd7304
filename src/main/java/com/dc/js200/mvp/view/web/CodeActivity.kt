/*
 * Scans barcodes through the camera and returns the first one that reads as twelve hex digits to
 * the calling activity under the "text" extra. onCreate binds the layout, pads the toolbar below
 * the status bar and configures the scanner with this activity as the result callback. onResume
 * starts the camera only when camera permission is held, onStop stops it and onDestroy releases
 * it. Tapping the text view returns RESULT_CANCELED instead.
 */
package com.dc.js200.mvp.view.web

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.permissionx.guolindev.PermissionX
import com.blankj.utilcode.util.BarUtils
import com.dc.js200.databinding.ActivityCodeBinding
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.config.ResolutionCameraConfig
import java.util.regex.Pattern
import barcode.scan.BarcodeScannerWrapper

class CodeActivity : AppCompatActivity(), CameraScan.OnScanResultCallback<List<Barcode>> {
    private lateinit var ivFlashlight: ImageView
    private lateinit var mCameraScan: CameraScan<List<Barcode>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val height = BarUtils.getStatusBarHeight()
        binding.toolbar.setPadding(0,height,0,0)
        ivFlashlight = binding.ivFlashlight
        //初始化 CameraScan
        mCameraScan = BaseCameraScan(this, binding.previewView)
        // 设置分析器
        setupCamera(mCameraScan)

        ivFlashlight.setOnClickListener { toggleFlashlight() }
        binding.textView.setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    private fun startScanIfPermitted() {
        if (PermissionX.isGranted(this,Manifest.permission.CAMERA)){
            mCameraScan.startCamera()
        }
    }
    /** 切换闪光灯状态（开启/关闭）  */
    private fun toggleFlashlight() {
        // The torch state is read from the scanner rather than from the icon, and the icon's
        // selected state is set to match the new value.
        val isFlashlightOn = mCameraScan.isTorchEnabled()
        mCameraScan.enableTorch(!isFlashlightOn)
        ivFlashlight.isSelected = !isFlashlightOn
    }

    /** 配置相机参数  */
    private fun setupCamera(cameraScan: CameraScan<List<Barcode>>) {
        cameraScan
            .setOnScanResultCallback(this)
            .setAnalyzer(BarcodeScannerWrapper(0))
            .setAutoStopAnalyze(false)
            .setPlayBeep(true)
            .setVibrate(true)
            .setDarkLightLux(45f)
            .setBrightLightLux(100f)
            .bindFlashlightView(ivFlashlight)
            .setCameraConfig(ResolutionCameraConfig(this, ResolutionCameraConfig.IMAGE_QUALITY_720P))
    }

    /** 释放相机  */
    fun releaseCamera() {
        mCameraScan.release()
    }

    /** 停止相机预览  */
    fun stopCamera() {
        mCameraScan.stopCamera()
    }

    /**
     * Only the first barcode of a frame is checked; a frame with no barcodes, an empty value or a
     * value that is not six hex pairs, for example "A1B2C3D4E5F6", is ignored and scanning goes
     * on.
     */
    override fun onScanResultCallback(result: AnalyzeResult<List<Barcode>>) {

        val barcodeList = result.result
        if (barcodeList.isEmpty()) return

        val code = barcodeList[0].displayValue
        if (TextUtils.isEmpty(code)) return

        val matcher = Pattern.compile("^([0-9a-fA-F]{2}){5}([0-9a-fA-F]{2})$").matcher(code)
        if (!matcher.find()) return

        // Analysis is configured not to stop on its own, so it is turned off here to keep later
        // frames from delivering another result while the activity finishes.
        mCameraScan.setAnalyzeImage(false)
        val data = Intent()
        data.putExtra("text",code)
        setResult(RESULT_OK,data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        startScanIfPermitted()
    }

    override fun onStop() {
        super.onStop()
        stopCamera()
    }
}
