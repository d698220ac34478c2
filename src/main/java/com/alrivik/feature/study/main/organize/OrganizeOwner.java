package com.alrivik.feature.study.main.organize;

/**
 * The photo-organize flow that builds its upload nodes; the nodes take it but call nothing on it.
 */
interface OrganizeOwner {
}
