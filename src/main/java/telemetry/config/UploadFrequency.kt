/*
 * Upload levels mapped to intervals from 5 seconds to one minute.
 */
package telemetry.config

enum class UploadFrequency(val intervalMs: Long) {
  SMALL(5000L),
  MEDIUM(15000L),
  LARGE(60000L)
}
