package com.blueplustechnologies.core.service;

import java.util.Arrays;
import java.util.Collection;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the vendor client library's service base: each service is a client of the backend
 * in stubs/ (backend.BackendServer), found at the system property backend.url.
 */
public class BaseService {
    protected RestTemplate restTemplate;

    public void setRestTemplate(RestTemplate restTemplate) {
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        this.restTemplate = restTemplate;
    }

    protected String url(String path) {
        return System.getProperty("backend.url", "http://localhost:8089") + path;
    }

    protected <T> T get(String path, Class<T> type, Object... values) {
        return restTemplate.getForObject(url(path), type, values);
    }

    protected <T> Collection<T> list(String path, Class<T[]> type, Object... values) {
        return Arrays.asList(get(path, type, values));
    }
}
