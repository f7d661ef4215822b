/*
 * Pairs a consumer's streaming device by producing QR content and by reading pairing status, both
 * through links on the consumer entity. QR generation first requests a pairing code. It then packs
 * the code and application server URL into a JSON activation string and combines it with the Wi-Fi
 * SSID and password in a QRRequestData, which QRDataEncoder turns into the string that is returned
 * or drawn as a bitmap. Status checks map the server's status text to PAIRED, PREVIOUSLY_PAIRED or
 * NOT_PAIRED. Each public method validates its DeviceData before any request and answers through
 * SDKCallback.
 */
package com.taldavo.sdk.internal.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.device.DevicePairingStatus;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.device.DevicePairingStatusImpl;
import com.taldavo.sdk.internal.entity.device.QRRequestData;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingCodeRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.QRDataEncoder;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.manager.DevicePairingManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.google.zxing.WriterException;

public class DevicePairingManagerImpl extends BaseManager implements DevicePairingManager {
  private static final String TAG = DevicePairingManagerImpl.class.getName();

  public DevicePairingManagerImpl(AWSDK sdk) {
    super(sdk);
  }

  /*
   * fetch device pairing status
   */
  private void fetchDevicePairingStatus(final SDKCallback<DevicePairingResponse, SDKError> callback, Consumer consumer) {
    // The status link URL is used to build the API client, is passed as the request target and
    // keys the auth token lookup.
    final String url = ((AbsSDKEntity) consumer).getLink("deviceLiveStreamPairingStatus").getUrl();
    final VisitAPI api = apiFactory.getApi(url, VisitAPI.class);
    final String authToken = getAuthHeader(url);

    api.getDevicePairingStatus(authToken, url)
        .enqueue(new ApiCallback<>(callback));
  }

  @Override
  public void buildQRCodeObject(DeviceData deviceData, ImageView qrImageView,
      SDKCallback<Boolean, SDKError> callback) {

    // Validation runs synchronously, before the pairing-code request is sent.
    RequestValidator.validate(new RequestValidator.DeviceDataCheck(deviceData));

    generateQRCodeData(new SDKCallback<String, SDKError>() {
      @Override
      public void onResponse(String qrCodeContent, SDKError error) {
        Bitmap qrCodeBitmap;

        // A ZXing WriterException while encoding the image is reported as a false response, not
        // through onFailure; the pairing-code request's error is passed on.
        if (qrCodeContent != null) {
          try {
            APIUtil apiUtil = new APIUtil();

            qrCodeBitmap = apiUtil.generateQRImage(qrCodeContent);
            qrImageView.setImageBitmap(qrCodeBitmap);
            // true is reported only after the bitmap has been set on the view.
            callback.onResponse(true, null);
          } catch (WriterException writerException) {
            Logger.debug(TAG, "failed setting bitmap");
            callback.onResponse(false, null);
          }
        } else {
          callback.onResponse(null, error);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        callback.onFailure(t);
      }
    }, deviceData.getConsumer(), deviceData.getNetworkPassword(), deviceData.getNetworkSsid());
  }

  @Override
  public void getDevicePairingStatus(DeviceData deviceData, final SDKCallback<DevicePairingStatus, SDKError> callback) {
    // Status requests use DevicePairingCheck rather than the DeviceDataCheck that the QR methods
    // use.
    RequestValidator.validate(new RequestValidator.DevicePairingCheck(deviceData));

    fetchDevicePairingStatus(new SDKCallback<DevicePairingResponse, SDKError>() {
      @Override
      public void onResponse(DevicePairingResponse responsePayload, SDKError error) {
        // The server's error is passed on; otherwise a missing response or missing status string
        // becomes an SDKError with reason INVALID_DEVICE_PAIRING_STATUS, delivered through
        // onResponse rather than onFailure.
        if (responsePayload != null && responsePayload.getDevicePairingStatus() != null) {
          callback.onResponse(toDevicePairingStatus(responsePayload), null);
        } else if (error != null) {
          callback.onResponse(null, error);
        } else {
          SDKErrorImpl sdkError = new SDKErrorImpl();
          sdkError.setSDKErrorReason("INVALID_DEVICE_PAIRING_STATUS");
          callback.onResponse(null, sdkError);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        callback.onFailure(t);
      }
    }, deviceData.getConsumer());
  }

  @Override
  public void retrieveQRCode(DeviceData deviceData, SDKCallback<String, SDKError> callback) {

    RequestValidator.validate(new RequestValidator.DeviceDataCheck(deviceData));

    // Runs the same pipeline as buildQRCodeObject but hands back the encoded string instead of
    // drawing it.
    generateQRCodeData(callback, deviceData.getConsumer(), deviceData.getNetworkPassword(), deviceData.getNetworkSsid());
  }

  /*
   * fetch device pairing code
   */
  private void requestDevicePairingCode(final SDKCallback<DevicePairingResponse, SDKError> callback, Consumer consumer) {
    final String url = ((AbsSDKEntity) consumer).getLink("deviceLiveStreamPairingRequest").getUrl();
    final VisitAPI api = apiFactory.getApi(url, VisitAPI.class);
    // The consumer's encrypted id is sent as the pairing id in the request body.
    final String pairingID = ((AbsIdEntity) consumer).getEntityId().getEncryptedId();
    final DevicePairingCodeRequest devicePairingCodeRequest = new DevicePairingCodeRequest();

    devicePairingCodeRequest.setPairingId(pairingID);

    final String authToken = getAuthHeader(url);

    /*
     * fetch the pairing code
     */
    api.getDevicePairingCode(authToken, url, devicePairingCodeRequest)
        .enqueue(new ApiCallback<>(callback));
  }

  /*
   * generate QR
   */
  private void generateQRCodeData(final SDKCallback<String, SDKError> callback, Consumer consumer, final String wifiNetworkPass, final String wifiNetworkSsid) {

    // Bridges the pairing-code response into the caller's String callback; the server's error is
    // passed on, and otherwise a missing response, code or server URL ends in onFailure with a
    // null throwable.
    SDKCallback<DevicePairingResponse, SDKError> pairingCodeCallback = new SDKCallback<DevicePairingResponse, SDKError>() {
      @Override
      public void onResponse(DevicePairingResponse data, SDKError error) {
        if (error != null) {
          callback.onResponse(null, error);
        } else if (data == null || data.getPairingCode() == null || data.getApplicationServerUrl() == null) {
          callback.onFailure(null);
        } else {
          final String pairingCode = data.getPairingCode();
          final String applicationServerUrl = data.getApplicationServerUrl();
          // For code ABC and server URL srv the result is
          // {"pairingCode":"ABC","applicationServerUrl":"srv"}.
          String activationString = "{\"pairingCode\":\"" + pairingCode + "\",\"applicationServerUrl\":\""
              + applicationServerUrl + "\"}";

          APIUtil apiUtil = new APIUtil();

          QRDataEncoder qrDataEncoder = new QRDataEncoder();
          QRRequestData qrRequestData = new QRRequestData();

          qrRequestData.setNetworkPassword(wifiNetworkPass);
          qrRequestData.setNetworkSsid(wifiNetworkSsid);
          // These two fields are derived values, not user input: the network auth type holds
          // APIUtil's UTC time value and the serial number holds encodeBitCode of the SSID.
          qrRequestData.setNetworkAuthType(apiUtil.getUtcTime());
          qrRequestData.setDeviceSerialNumber(apiUtil.encodeBitCode(wifiNetworkSsid));
          qrRequestData.setActivationCode(activationString);

          String encodedQRData = qrDataEncoder.encode(qrRequestData);

          callback.onResponse(encodedQRData, null);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        callback.onFailure(t);
      }
    };

    // Nothing is sent until this call enqueues the pairing-code request; the encoding above runs
    // only when that response arrives.
    requestDevicePairingCode(pairingCodeCallback, consumer);
  }


  /**
   * Any status other than the two recognized strings, including null, maps to NOT_PAIRED, so
   * "PENDING" becomes NOT_PAIRED; the online flag is copied unchanged.
   */
  private DevicePairingStatusImpl toDevicePairingStatus(DevicePairingResponse responsePayload) {
    DevicePairingStatusImpl devicePairingStatus = new DevicePairingStatusImpl();

    devicePairingStatus.setDeviceOnline(responsePayload.isDeviceOnline());

    if ("PAIRED".equals(responsePayload.getDevicePairingStatus())) {
      devicePairingStatus.setDevicePairingStatus("PAIRED");
    } else if ("PREVIOUSLY_PAIRED".equals(responsePayload.getDevicePairingStatus())) {
      devicePairingStatus.setDevicePairingStatus("PREVIOUSLY_PAIRED");
    } else {
      devicePairingStatus.setDevicePairingStatus("NOT_PAIRED");
    }

    return devicePairingStatus;
  }

}
