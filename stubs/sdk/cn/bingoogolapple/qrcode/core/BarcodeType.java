// Stands in for BGA-QRCode's BarcodeType (no registry serves it): which codes QRCodeView looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL
}
