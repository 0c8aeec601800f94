package com.peldaro.ifensiapp.bean;

/**
 * The collection part of a user's home page; no screen reads it yet.
 */
public class JsonCollectInfo {
}
