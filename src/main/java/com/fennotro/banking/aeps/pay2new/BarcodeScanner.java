/*
 * Scans a QR code with the camera, parses its text as XML and returns the uid attribute of the
 * first PrintLetterBarcodeData element to the caller as the AadhaarNumber extra with RESULT_OK.
 * The camera and result handler are started in onResume and stopped in onPause. Text that fails to
 * parse shows a toast and restarts scanning.
 */
package com.fennotro.banking.aeps.pay2new;

import app.banking.ui.ScannerViewFactory;

import com.google.zxing.BarcodeFormat;
import app.barcode.ScanResult;

import scanner.ScanResultHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BarcodeScanner extends AppCompatActivity implements ScanResultHandler {
    public ScannerViewFactory scannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new ScannerViewFactory(this);

        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Only QR codes are decoded, so other barcode types produce no result.
        formats.add(BarcodeFormat.QR_CODE);
        if(scannerView != null) {
            scannerView.setFormats(formats);
        }
        contentFrame.addView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleScanResult(ScanResult rawResult) {
        String data = rawResult.text;
        try{
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Entity references in the scanned XML are left unexpanded.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(data)));
            doc.getDocumentElement().normalize();
            // If the element is absent, item(0) is null and the cast call throws. The catch then
            // restarts scanning. An element without a uid attribute yields an empty string.
            Element aadhaarElement = (Element) doc.getElementsByTagName("PrintLetterBarcodeData").item(0);
            String aadhaarNumber = aadhaarElement.getAttribute("uid");

            // The intent only carries the result back to the caller. setResult does not start
            // Pay2NewAEPSActivity.
            Intent intent = new Intent(BarcodeScanner.this, Pay2NewAEPSActivity.class);
            intent.putExtra("AadhaarNumber", aadhaarNumber);
            setResult(Activity.RESULT_OK, intent);
            BarcodeScanner.this.finish();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(BarcodeScanner.this, "Invalid QR code, please scan again", Toast.LENGTH_SHORT).show();
            // Stopping and restarting with the handler set again resumes scanning after a failed
            // result.
            scannerView.stopCamera();
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }
}
