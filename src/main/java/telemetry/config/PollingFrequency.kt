/*
 * Polling levels mapped to intervals from 1 to 10 seconds.
 */
package telemetry.config

enum class PollingFrequency(val intervalMs: Long) {
  FREQUENT(1000L),
  AVERAGE(5000L),
  RARE(10000L)
}
