/*
 * Stand-in for libiconv.so, the native library the QR scanner view (com.dradavan.CaptureView) loads
 * for the ZBar decoder. Decoding is done in Java here (stubs/net/sourceforge/zbar hands it on to
 * zxing), so the library only has to be there to load; the build compiles it with gcc.
 */
void iconv_stand_in(void) {
}
