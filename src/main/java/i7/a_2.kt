/*
 * Wraps a source so every chunk read into the caller's buffer is also copied into s and pushed on
 * with s.l(). The flag p makes the closing step run at most once: s is closed at end of input, or
 * a() is called on the request when a read fails or close comes early.
 */
package i7

import g7.g_2
import java.io.IOException
import java.util.concurrent.TimeUnit
import t7.b0_2
import t7.d0_2
import t7.i_2
import t7.j_2
import t7.k_2
import t7.u_2

class a_2(
  source: k_2,
  request: g_2,
  sink: u_2,
) : b0_2 {

  val q: k_2
  val r: c
  val s: j_2
  var p = false

  init {
    this.q = source
    this.r = request
    this.s = sink
  }

  override fun g(
    sink: i_2,
    byteCount: Long
  ): Long {
    val bytesRead: Long = try {
      q.g(sink, byteCount)
    } catch (e: IOException) {
      if (!p) {
        p = true
        (r as g_2).a()
      }
      throw e
    }

    // A result of -1 means the input is used up, so s is closed here instead of receiving more
    // bytes.
    if (bytesRead == -1L) {
      if (!p) {
        p = true
        s.close()
      }
      return -1
    }

    // Copy the freshly read bytes into the cache body as well
    sink.x(s.a(), sink.q - bytesRead, bytesRead)
    s.l()
    return bytesRead
  }

  override fun b(): d0_2 = q.b()

  @Throws(IOException::class)
  override fun close() {
    // When p is still unset, a() runs only if h7.c.g returns false.
    if (!p &&
      !h7.c.g(this@a_2, TimeUnit.MILLISECONDS)
    ) {
      p = true
      (r as g_2).a()
    }
    q.close()
  }
}
