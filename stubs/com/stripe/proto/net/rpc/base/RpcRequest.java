// Stand-in for the card-reader SDK's proto message RpcRequest: the type only, as 003_s's RequestReader
// names it (its fields are read by reflection under names the hidden helpers decode).
package com.stripe.proto.net.rpc.base;

public final class RpcRequest {
}
