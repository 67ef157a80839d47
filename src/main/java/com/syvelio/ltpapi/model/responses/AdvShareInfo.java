package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What an adventure shares; AdvDetails only carries it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvShareInfo {
}
