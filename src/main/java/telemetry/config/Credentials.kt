/*
 * Telemetry credentials; the last two fields may be null.
 */
package telemetry.config

data class Credentials(
  val clientToken: String,
  val envName: String,
  val variant: String,
  val rumApplicationId: String?,
  val serviceName: String?
) {
  companion object
}
