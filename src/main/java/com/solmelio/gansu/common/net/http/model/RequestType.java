/*
 * Chooses how HttpRequest.call builds a request; DOWNLOAD is sent like GET.
 */
package com.solmelio.gansu.common.net.http.model;

public enum RequestType {
    GET, POST, POSTFILE, DOWNLOAD
}
