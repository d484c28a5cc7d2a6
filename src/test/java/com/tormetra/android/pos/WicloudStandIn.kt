package com.tormetra.android.pos

import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import wicloud.WicloudServer
import java.nio.file.Path

/** Runs the wicloud stand-in from stubs/ with its example codes for each test. */
class WicloudStandIn : ExternalResource() {

    lateinit var server: HttpServer

    override fun before() {
        server = WicloudServer.start(Path.of("stubs/wicloud/codes.properties"), WicloudServer.PORT)
    }

    override fun after() = server.stop(0)
}
