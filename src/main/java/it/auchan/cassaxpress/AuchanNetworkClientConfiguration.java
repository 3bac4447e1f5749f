/*
 * Supplies fixed connection settings to the network framework through the
 * NetworkClientConfiguration interface. Each getter returns a constant, so repeated calls give
 * equal values. CassaXpressApplication builds a new instance each time it needs these settings and
 * reads getLv0 when it sets up the logger; the other values are returned only to interface
 * callers.
 */
package it.auchan.cassaxpress;

import com.jalvefen.smartbip.android.NetworkClientConfiguration;

public class AuchanNetworkClientConfiguration implements NetworkClientConfiguration {

    @Override
    public byte[] getLv0() {
        // The string is turned into bytes with the platform's default charset. setupLoggerService
        // Base64-decodes these bytes and then passes them to VSCrypto.decrypt, so the value must
        // stay valid Base64 text or decoding fails before the logger is set up.
        return "iaCrWtaPiVaJvKuEfpZnmpqLepcWeWSF".getBytes();
    }

    @Override
    public String getIdRsa() {
        // Returned as one long text value; no code here decodes or parses it.
        return "gPqrFoK8eFNTCY2lg0yn4g/VQkUPFbotvDA5eSZLHn5myolXrsOxOJvkpIrzbqBuIwU3nmEN7GjZEKu4pSSVuWc54LEE7fIXwZL8kJ6qcSbw7NaEaSllOYO5jujtVnBPQ3WMRh980mmo972r7N5C4/61T6hn0vRRBoR+UMh/5xiH/gzbUStpBiGMLJ2Xpku7K2INHmnuWEbzdmuH7M6iJlXCgwuC9FB8FWLIQpSqJQr842oqvD8QmkoITXgcB9fsJRN5RgzRJhDmICahcYH1/fHbWC6Yj3UGQB9phv4bNBmckZiq3zPCNM2xLFxMaJy65nc0FtwsCdLyGkxO6aliDz2bQvPsVvvNdM78JrEQTRERcHAI25Qh+56MUGisC9lEvNAKa7K8++vCAK4Qignff2NBnmR1oscn8NHfx9ZaB9w5qHh//7CblgyOMsbSE4fCMtzWbMnV/hXt1WUniYTHc6P6lI9CYsCIYGj8Ttd+6DD5/SrfzkhNT8VP+fTovcoLeiJTkKwt/aKjy1XJMuAt3OVWanA0crZ1xtaJ1DOEU/sz1TpesoAp4MxqkVuh2rvRGysoZEfAJbD3w39Vj4rrnX2KCz2cVq5uCbEId51yXCQMRDfLIMfwmeruR9V6sp8iuzeuCPtUex51eB7F2PdyhFcSJWBn3XHTdGR0+KeznvLrSdq6YmC0qgBpKpIaPqrQ20JLWaKhrd0n5s3v53YXS9CBmghZTDS9CBywYLOXdPil/uINzKe1XQ7fz9O0D8sGzZijJPa+fPnbpG7YgF3wEwrZhPrO9OBGjT4nF2zmu15gfrcD7um63ExDul14LOzVGbaYfYv09b1jtuPHSbYHdlMzvYvnqlnBsjl0ESdZKHwjP27PVYmy7lT2i1t5rtYPSvRaEJKLIFL46wjqDBRywduuRXONPK5imeIMdoTGfViVucMgLkadscwQgWAxaNYFHhamzI86LmSpbxOzhKD1K/RJG04wS0P2mdTishyk/vKUJm683KaWYfKSpbiqJl3+hjjFczzF7qqfBGwforO1gss8p8nq7d/tM0kZ7WVTjw0VXAYOR+ld09CPwkcAF8T3lbBT3+ttVKzihZfjCkA5Cq0etRO7zaNkTWgPVMiPxjIzZvEaF2DjO60OC4NcmQUwnaMTjbBUnhhi3JQTcMNx/rFp5kir5hYTvcw2/V06pYJufHL+H5ULOpr+LXc49xhYLLfwbgtLDrlQlmVEXDp8XQlv3zYlJPCTFTV1NkHQrOI/P428idv8DOexXo6xabikgIiXyIXkx9382W2Or/4N99TMQuDsdzDqWqhNipb8a1q6pqTDcqak7gxMmXgOS6jjhcMrtw5cR7zrQVIi2ptg41bS0Im6duiEICw5teyO0UDPc72hBxKtYTMqy1mr11aGkS3BJ2+ORi5UaZH2+rdYDM+laOaqgVsr8kiBxCALU9KQSfag45KOMkEirWbnFTYTezuTL94B93SLhi5uu5fZFUSA1ZvfiLRASp0e8Kuin7UUOnqIkqSqNTxqfXafdBdYzvYdWUsY+qxxzSqKsPX9V1ECDNGnBloJlowe611j5Xc8buSFfqGMsU53/Ityn8POOdjIfz8YC3CIf/37TfJjeqy8cqKRfpmnq873R8K0TaH8tdTslECqxRfyB1QuoLpujT2O+0FmXYacJYuXomMKBM1Wrh80oyicrgpvfP9K6mvXv79VPA5lFxYoXalPDZZ0mr+9QfdtUJbf8lHL9x473PQV7yPqIwtavgfunAt/+T1qKZhlCqaC4bcZjNrtngkACBVdhPWeRdIKxcUgu48WvNu2jvwRaNlmJTjQEWlULNcjPR6/SFNH5cvPcfz0XS5/xxJTie+Dq+TLX2VlkC9/pkKPJDuCF+n5TbM37ut7lmWCHlUY0iZ1JjwE4yj8XtH8bg1j59q7U/GNrmbciSw2wNZJJHYaRoOWxs82Xb+nS1x1hK25vCRoZTyldHRtUjfaBdKf7edmkDKipra7FPPL/tf4n7Lf0iUuyCuSioSSOTsOB/VW6NXNhDrkGdjUbUC0d4A1joA7IVuPrUM3Tc9+8BKchvQYRcxZKk8oWIJ3vm5VdV5Aj6ihE5S+zvlrHpzRjOIUpnyZshAAZ0z/oK9ZCy2BKPnVGU0en30m+q+6x+3XLFXzmG6eSHLiXIH62o96sGfXqTO3L3pEYxRNyqzOgyNKWYCR8SFU2Xi1mOQuPVND1cyVK+QnBcLTOypUWcDYtG3HewxmCevEA4bT4eRRLLtocRbw/7l1aWMgyxjZwaMYIwOB23B7aWZvnX3gelqu1gObHQbKAkz5a24UwAQ0sA==";
    }

    @Override
    public String[] getKnownFingerprints() {
        // A one-element array; callers that go over the known entries see exactly this single
        // value.
        return new String[] { "TJ4Zm6QR5lLYeT+/setRj6EInXoxf2UTmwHYQHCDwl49C+hYHfrhVcBbKDjYsTCp" };
    }

    @Override
    public int getSshLocalPort() {
        // Fixed value 10001, distinct from the 3512 returned by getSshHostPort.
        return 10001;
    }

    @Override
    public int getSshHostPort() {
        return 3512;
    }
}
