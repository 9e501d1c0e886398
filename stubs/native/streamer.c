/*
 * Stand-in for libstreamer.so, the native encoder and pusher that com.cylalix.rtmpstreamer.Streamer
 * loads in its static block. The work is done in Java by StreamerNative (stubs/), to which
 * Streamer's Java side hands its calls on, so the library only has to be there to load; the build
 * compiles it with gcc.
 */
void streamer_stand_in(void) {
}
