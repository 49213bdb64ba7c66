package br.com.tordelia.omeupredio.Model;

/** Solicitação de pagamento por cartão. */
public class SolicitaPagamento {
}
