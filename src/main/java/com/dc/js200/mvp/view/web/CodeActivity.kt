package com.dc.js200.mvp.view.web

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import appsupport.PermissionUtils
import com.blankj.utilcode.util.e
import com.dc.js200.databinding.ActivityCodeBinding
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.camera.scan.a_2
import com.king.camera.scan.b_2
import scan.ScanResult2
import analyzer.ResultAnalyzer
import java.util.regex.Pattern
import barcode.scan.BarcodeScannerWrapper

/**
 * Scans barcodes and finishes with RESULT_OK, putting the first value made of six hex byte pairs
 * in the "text" extra.
 */
class CodeActivity : AppCompatActivity(), b_2.a_2<List<Barcode>> {
    private lateinit var ivFlashlight: ImageView
    private lateinit var mCameraScan: b_2<List<Barcode>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val height = e.b()
        binding.toolbar.setPadding(0,height,0,0)
        ivFlashlight = binding.ivFlashlight
        //初始化 CameraScan
        mCameraScan = a_2(this, binding.previewView)
        // 设置分析器
        setupCamera(mCameraScan)

        ivFlashlight.setOnClickListener { toggleFlashlight() }
        binding.textView.setOnClickListener {
            // Back returns RESULT_CANCELED with an empty intent.
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    /**
     * Without camera permission nothing starts. This runs from onResume, so scanning restarts each
     * time the screen returns.
     */
    private fun startScanIfPermitted() {
        if (PermissionUtils.hasPermission(this,Manifest.permission.CAMERA)){
            mCameraScan.a()
        }
    }
    /** 切换闪光灯状态（开启/关闭）  */
    private fun toggleFlashlight() {
        val isFlashlightOn = mCameraScan.b()
        mCameraScan.enableTorch(!isFlashlightOn)
        // The icon's selected state mirrors the new torch state.
        ivFlashlight.isSelected = !isFlashlightOn
    }

    /** 配置相机参数  */
    private fun setupCamera(cameraScan: b_2<List<Barcode>>) {
        cameraScan
            .k(this)
            .g(BarcodeScannerWrapper(0))
            .l(true)
            .m(true)
            .j(45f)
            .h(100f)
            .d(ivFlashlight)
            .i(ResultAnalyzer(this, 720))
    }

    /** 释放相机  */
    fun releaseCamera() {
        mCameraScan.release()
    }

    /** 停止相机预览  */
    fun stopCamera() {
        mCameraScan.c()
    }

    override fun i(result: ScanResult2<List<Barcode>>) {

        val barcodeList = result.a()
        // Only the first barcode is checked. Empty lists and blank values return early, so
        // scanning continues.
        if (barcodeList.isEmpty()) return

        val code = barcodeList[0].displayValue
        if (TextUtils.isEmpty(code)) return

        // Matches exactly 12 hex digits, e.g. "A1B2C3D4E5F6". Values with separators such as
        // "A1:B2:C3:D4:E5:F6" are rejected.
        val hMatcher = Pattern.compile("^([0-9a-fA-F]{2}){5}([0-9a-fA-F]{2})$").matcher(code)
        if (!hMatcher.find()) return

        mCameraScan.f(false)
        val it = Intent()
        it.putExtra("text",code)
        setResult(RESULT_OK,it)
        finish()
    }

    /**
     * Preview stops in onStop, but the scanner is released only here.
     */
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
