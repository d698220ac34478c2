/*
 * Carries the data for a QR share card: the QR bitmap, fixed at construction, and an optional
 * title, subtitle and logo set afterwards. It also has a result holder, whose bitmap
 * QrCodeShareTask fills and passes to its callback.
 */
package qrcode;

import android.graphics.Bitmap;

public class QrCodeCardModel {

    public static class QrCodeCardInfo {
        private final Bitmap qrBitmap;
        private String title;
        private String subtitle;
        private Bitmap logo;

        public QrCodeCardInfo(Bitmap bitmap) {
            qrBitmap = bitmap;
        }

        public Bitmap getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Bitmap getQrBitmap() {
            return qrBitmap;
        }

        public void setLogo(Bitmap logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    public static class QrCodeResult {
        /**
         * Null when QrCodeShareTask could not draw a card; the task delivers it through its
         * callback either way.
         */
        public Bitmap bitmap;
    }
}
