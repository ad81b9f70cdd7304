// Stand-in for the vendor server's private RSA key (the server cannot be had). The public half is the app
// setting R.string.encrypt_key (res/values/settings.xml) that BaseBody/RsaEncryptor encrypt request bodies
// with; this private half lives only here, in the server stand-in. The pair was made for this project with
// openssl (RSA 2048).
package server;

final class StandInKeys {

    /** PKCS#8, Base64. */
    static final String RSA_PRIVATE_KEY =
            "MIIEuwIBADANBgkqhkiG9w0BAQEFAASCBKUwggShAgEAAoIBAQCqI8zyUVOQCI6HYZeC0JO+Y5A7FogYrfxdCB1snYT13NBuwyd7" +
            "cw9I1CbsubqcgoPLDfcULHbFoFozFS4FJwKA9sOSr5v+Oek5HPputOgNuta1feneplHlnZpJS0WfMGc6dZJzdJuA020Xs6+9mZUa" +
            "3Ipg95MaCeC8Qu8Prh2cBbB5esP++AsCgo4ddjzmovM0iVkeGFDdKkrKPO+HMdGqQmcl8b0sYN0dsVUNP+HpxTAIJTtfvGm+k2a+" +
            "jDARCOXNFAnZS9vKsrkdRl37XQrJUIJvVVQZ1wphRUr/gp/u+w+pacHOqKrmZLj6Y5i+JrcUjlDxVM359WZn8x0bpK7VAgMBAAEC" +
            "ggEAHu5cQ49ydCSCGO2umEsoGPxLy9o4SthSoW0owEbQ1cvbns9e3awY0sIzA2VuniaCJEe5LBM7Uolo7JGEqM4jP+PcwU2ou+q2" +
            "UjpI8xhzeY+Gmj82ZdJx4B8rXfjPwvWPRsr6IYBJBv4o/p6drAgAWf5PL/rCZQD3uPIoOP8MBgGcdbwZD5u42xZyTiUl7fU3IUEP" +
            "RsPjxzJShAVeSH2q/iDLMa8yLHFZkOBV6lv510E6BTrj0bUehZRlhKNAOA/0J4a5Mfo8eYdUTzLGRHcqd9gtpy7o2L4ev8TW3r5d" +
            "LudusI3NFnZD4KYjNGAsmRKKToSeCoUFSe+1gvYGCVH6IQKBgQDoXrvJkv4PuQbe84Hrsrfv7Fk6RocrzGphRWv6oXXAYcPgYhyE" +
            "IHscz8hCRJMuma/4SF8ov3kXgGZuOUCdJWgWJDiVfoF+rWaVLX5Cn1vGX6mJDf170HAEm8zicNNUDr+TkG0Q325GRXiYqy/Obf7x" +
            "HauZ/BnAvJXNKbw6QYFB0QKBgQC7cQjEWMW0tU5nZbLIMT1mj4eRzxZGE9SvW8IXnJtNEtNkEJszqUC2ui7CIWI2pMUqB+1T0FGV" +
            "VHg20eC22YhrX0TUdYgkwrcBr8sVXsnzrV/SaCcqrxOwCDzNVnBivhEDy6AaZRsUfzA4RvcBeWVFIWtruGP6CuQgw9Z0gw25xQJ/" +
            "CuRl6Qz628HQkKLZdDLsbFKn3BNyQptSYTzf0t++pUXv6JSwwYDERJV4zaJpQ8XwebLqwv42ruNV6dTFMpiOSHtqK5fCei2moVeA" +
            "k57krmfNip8dQrCCj7S95d9kCIyobkJW2nOet6yJ+p4Ln6GIUcUSRiWLD33Hh9Zs/E4VwQKBgQChK/B95Fcbq0pfXfL8cFp7da78" +
            "kTR1zVdz8VJTOzXOcAGUaTMKmN4sQKs0AcCRe9yM54QKLXX5EUjM2mp+z02eBa0JgoYuFb+Gk8Hr/jVocguSwDvtV911359ocIry" +
            "XLwEp3JjP8ypMzQjL+H0Qo3xg2r6lPJibjr6cWpVhNqogQKBgCUUh1P5HmgjHAFamugptsiHqewA3lttc9PNeC4pw0dIzMC9fUBf" +
            "t2a1EJ2ORiX8buvuLDAa9pH5cN6DvVPw/9e/Vbwn2+xnobrLaRIyDxqy0ZfGdaxp/ixHX/qCw1ZgNvnEK1gezR/h2WFb+GJhRDWT" +
            "oBW2+ebqIqwIDF5fK1te";

    private StandInKeys() {
    }
}
