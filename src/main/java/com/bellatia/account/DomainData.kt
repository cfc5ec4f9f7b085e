package com.bellatia.account

/**
 * The staff accounts found for an email: one Domain per school district account, with the
 * subdomain and user name to log in with.
 */
class DomainData(val domains: List<Domain>) {
    /**
     * One account to log in to: its subdomain, and the user name used there.
     */
    class Domain(val subdomain: String, val username: String)
}
