package com.eltavel.fitup.health.model;

/** The server's answer to an AI analysis: code 200 and the analysis text. */
public class AIAnalysisResponse {
    public int code;
    public String info;
}
