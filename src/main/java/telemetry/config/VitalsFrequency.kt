/*
 * Vitals levels in milliseconds; NEVER carries a zero interval.
 */
package telemetry.config

enum class VitalsFrequency(val intervalMs: Long) {
  FREQUENT(100L),
  AVERAGE(500L),
  RARE(1000L),
  NEVER(0L)
}
