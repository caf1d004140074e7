// Stand-in for the card-reader SDK's proto message DeviceInfo: the type only, as 003_s's RequestReader
// names it (its fields are read by reflection under names the hidden helpers decode).
package com.stripe.proto.model.common;

public final class DeviceInfo {
}
